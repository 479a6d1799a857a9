/*
 * Tests start POD2 and answer its dialog through these helpers, then read the results with logs().
 * idleUntil polls because work on other threads only takes effect after the main looper is idled.
 */
package cn.ralnevan.g13001141;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the stand-ins' printed calls, and waiting for background work. */
public class Support {
	/**
	 * Returns only the message text, in logging order.
	 */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper until the condition holds, five seconds at most. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 10 ms give the cap; each round idles the looper so that posted callbacks
		// run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that a condition met in the last round returns true.
		return condition.getAsBoolean();
	}

	/** Starts POD2 and answers its sign-in dialog with the user id. */
	public static POD2 startAndSignIn(String uid) {
		POD2 pod2 = Robolectric.buildActivity(POD2.class).setup().get();
		answerSignIn(uid);
		return pod2;
	}

	public static void answerSignIn(String uid) {
		// The latest dialog is taken to be the sign-in one, and its view the EditText itself; the
		// casts fail otherwise.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(uid);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs work posted by the button before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A loopback HTTP server answering every request with one status and body; it keeps what it gets. */
	public static class Server implements Closeable {
		public final List<String> requests = new CopyOnWriteArrayList<String>();
		private final HttpServer mServer;

		public Server(final int status, String body) throws IOException {
			final byte[] reply = body.getBytes();
			// Port 0 lets the system choose a free port, and url() reads the real one back.
			mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			mServer.createContext("/", exchange -> {
				// The list is copy-on-write because the server thread appends while the test
				// thread reads.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ exchange.getRequestHeaders().entrySet() + " " + new String(exchange.getRequestBody().readAllBytes()));
				// An empty body passes 0 here, which HttpServer treats as a chunked reply rather
				// than no body.
				exchange.sendResponseHeaders(status, reply.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply);
				}
			});
			mServer.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
		}

		@Override
		public void close() {
			// After a zero-delay stop the port refuses connections, and tests use that as an
			// unreachable server.
			mServer.stop(0);
		}
	}
}
