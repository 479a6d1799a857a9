package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's servers (the Xiaomi login confirm server, the eStore notify server): on
 * loopback, answers {"code":"0"} to a form POST that carries every named field, else {"code":"1"}.
 */
public class GameServer {
	public final List<String> posted = new CopyOnWriteArrayList<String>();
	private final HttpServer mServer;

	public GameServer(int port, String path, final String... fields) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext(path, exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			posted.add(body);
			List<String> names = new ArrayList<String>();
			for (String pair : body.split("&")) {
				names.add(URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8));
			}
			byte[] reply = ("{\"code\":\"" + (names.containsAll(Arrays.asList(fields)) ? 0 : 1) + "\"}").getBytes();
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}
}
