/*
 * Robolectric tests for HttpUtil: execute2 runs against a loopback server, and buildRequest and
 * createClient are checked against the active network's type and access point name. Each case
 * shapes ConnectivityManager through shadows, so the results depend only on the faked network.
 */
package cn.com.evteria.basetool.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ralnevan.g13001141.Support.Server;

import com.xiaomi.gamecenter.sdk.al;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	/**
	 * Null data leaves the body null, which these tests use for a GET; a string becomes its
	 * platform-default bytes.
	 */
	private static QHttpRequest request(String url, String data) {
		QHttpRequest request = new QHttpRequest();
		request.url = url;
		request.data = data == null ? null : data.getBytes();
		request.contentType = "text/plain";
		return request;
	}

	private void network(int type, String apn) {
		// Builds a connected network of the given type; the access point name is carried in its
		// extra info string.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(apn);
		shadowOf(connectivity).setActiveNetworkInfo(info);
	}

	@Test
	public void getAndPostReturnTheBodyOf200Only() throws Exception {
		try (Server server = new Server(200, "ok")) {
			assertEquals("ok", new String(HttpUtil.execute2(context, request(server.url("/get"), null)).getBody()));
			QHttpRequest post = request(server.url("/post"), "x=1");
			// Headers are al pairs; the server's header map capitalises only the first letter,
			// which is why the check below looks for X-game.
			post.headers = new ArrayList(Arrays.asList(new al("X-Game", "pod2")));
			assertEquals(200, HttpUtil.execute2(context, post).getStatusCode());
			assertTrue(server.requests.get(0).startsWith("GET /get "));
			String posted = server.requests.get(1);
			// Recorded requests are method, URI, headers and body joined by spaces, so the body is
			// the last token.
			assertTrue(posted.startsWith("POST /post ") && posted.endsWith(" x=1"));
			assertTrue(posted.contains("Content-type=[text/plain]") && posted.contains("X-game=[pod2]"));
		}
		try (Server server = new Server(404, "missing")) {
			assertNull(HttpUtil.execute2(context, request(server.url("/get"), null)));
			// With no active network execute2 returns null, and the request count of one shows the
			// call never reached the server.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			assertNull(HttpUtil.execute2(context, request(server.url("/get"), null)));
			assertEquals(1, server.requests.size());
		}
	}

	@Test
	public void carrierGatewaysRewriteTheUrlOrProxy() {
		// Mobile with cmwap: an http URL keeps its port, path and query, drops the fragment and
		// gets the expected host, while the original host moves to X-Online-Host.
		network(ConnectivityManager.TYPE_MOBILE, "cmwap");
		HttpRequestBase rewritten = HttpUtil.buildRequest(context, request("http://game.example:8080/a?x=1#f", null), true, true);
		assertEquals("http://10.0.0.172:8080/a?x=1", rewritten.getURI().toString());
		assertEquals("game.example", rewritten.getFirstHeader("X-Online-Host").getValue());
		// An https URL is left as it is, and this mode sets no default proxy on the client.
		assertEquals("https://game.example/a", HttpUtil.buildRequest(context, request("https://game.example/a", null), true, true).getURI().toString());
		assertNull(HttpUtil.createClient(context, true).getParams().getParameter("http.route.default-proxy"));

		// ctwap leaves the URL alone and routes the client through a default proxy on port 80
		// instead.
		network(ConnectivityManager.TYPE_MOBILE, "ctwap");
		assertEquals("http://game.example/a", HttpUtil.buildRequest(context, request("http://game.example/a", null), true, true).getURI().toString());
		assertEquals(new HttpHost("10.0.0.200", 80), HttpUtil.createClient(context, true).getParams().getParameter("http.route.default-proxy"));

		// On Wi-Fi the same access point name changes nothing: there is no rewrite and no proxy.
		network(ConnectivityManager.TYPE_WIFI, "cmwap");
		assertEquals("http://game.example/a", HttpUtil.buildRequest(context, request("http://game.example/a", null), true, false).getURI().toString());
		assertNull(HttpUtil.createClient(context, true).getParams().getParameter("http.route.default-proxy"));
	}
}
