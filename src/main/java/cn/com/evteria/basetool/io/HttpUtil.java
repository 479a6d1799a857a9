/*
 * Sends one HTTP GET or POST through Apache HttpClient after checking Android connectivity, and
 * hands back an HttpResult only for a 200 response, otherwise null. execute2 checks the active
 * network and then calls doRequest, which gets the request from buildRequest and the client from
 * createClient; both are told whether the current network is not Wi-Fi. buildRequest picks POST
 * when the request carries data and GET otherwise, may rewrite plain-http URLs to the gateway
 * host, and copies the caller's headers. Timeout and unknown-host exceptions travel back to
 * execute2 through the shared httpError object, and each client is shut down after its one call.
 */
package cn.com.evteria.basetool.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.evteria.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.a_2;
import com.xiaomi.gamecenter.sdk.al;
import com.xiaomi.gamecenter.sdk.b;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {
	/**
	 * Returns null when there is no active or connected network, on timeout, on unknown host, on
	 * any other failure, or on a non-200 status, so a non-null result always has statusCode 200.
	 */
	public static HttpResult execute2(Context context, QHttpRequest httpRequest) {
		a_2 httpError = new a_2(null);
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr.getActiveNetworkInfo() == null) {
			return null;
		}
		if (!connectMgr.getActiveNetworkInfo().isConnected()) {
			return null;
		}
		HttpResult result = null;
		// The loop bound is 1, so the request is attempted exactly once; the error checks and the
		// break on 200 only decide what that single attempt returns.
		for (int index = 0; index < 1; index++) {
			result = doRequest(context, httpRequest, httpError);
			// execute2 tests httpError.a() for the exceptions that doRequest handed to
			// httpError.a(e); other failures reach this loop only as a null result.
			if ((httpError.a() instanceof SocketTimeoutException))
				return null;
			if ((httpError.a() instanceof UnknownHostException))
				return null;
			if (result == null) {
				return null;
			}

			if ((result != null) && (result.statusCode == HttpStatus.SC_OK)) {
				break;
			}
		}

		return result;
	}

	/**
	 * Executes the request once and reads the whole body into memory; a missing status line, a
	 * non-200 status or any exception yields null.
	 */
	private static HttpResult doRequest(Context context, QHttpRequest httpRequest, a_2 httpError) {
		// bAlive comes from b.b(context) and gates both the host rewrite and the X-Online-Host
		// header in buildRequest.
		boolean bAlive = b.b(context);
		HttpClient client = null;

		HttpResult result = null;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connectMgr.getActiveNetworkInfo();
		if (netinfo == null) {
			return null;
		}
		// Every type but Wi-Fi counts as non-Wi-Fi for proxying and host rewriting.
		int currentType = netinfo.getType();
		try {
			result = new HttpResult();
			HttpRequestBase base = buildRequest(context, httpRequest, bAlive, currentType != ConnectivityManager.TYPE_WIFI);
			client = createClient(context, currentType != ConnectivityManager.TYPE_WIFI);
			HttpResponse response = client.execute(base);
			StatusLine status = response.getStatusLine();
			if (status == null) {
				return null;
			}
			if (MiCommplatform.getInstance().isDebugMode()) {
				Logger.log("MiGameSDK", "Http Response Code " + status.getStatusCode());
			}
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}

			result.statusCode = status.getStatusCode();
			// The body is read fully here, before the finally block shuts the connection manager
			// down, so the bytes are already in the result when the connection closes.
			result.body = EntityUtils.toByteArray(response.getEntity());
		} catch (UnknownHostException e) {
			httpError.a(e);
			return null;
		} catch (SocketTimeoutException e) {
			httpError.a(e);
			return null;
		} catch (Exception e) {
			// Exceptions other than the two above are printed but not handed to httpError, so
			// execute2 sees only a null result for them.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early returns, so each client is shut down after
			// its single request.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return result;
	}

	public static String getHost2(String url) {
		return URI.create(url).getHost();
	}

	/**
	 * Gets a client from HttpClientFactory.newClient and adds one request interceptor and one
	 * response interceptor on every call.
	 */
	public static HttpClient createClient(Context context, boolean notWifi) {
		DefaultHttpClient client = HttpClientFactory.newClient();
		// Off Wi-Fi, route through the carrier proxy when the SDK reports one is needed
		if ((notWifi) && (b.c(context))) {
			HttpHost proxy = new HttpHost("10.0.0.200", 80);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		client.addRequestInterceptor(new RequestInterceptor());
		client.addResponseInterceptor(new ResponseInterceptor());
		return client;
	}

	public static HttpRequestBase buildRequest(Context context, QHttpRequest httpRequest, boolean bAlive, boolean notWifi) {
		ArrayList headers = null;
		HttpRequestBase base = null;

		String url = httpRequest.url;
		if ((notWifi) && (!url.startsWith("https")) && ((b.e(context)) || (b.f(context))) && (bAlive)) {
			url = rewriteHost(httpRequest.url);
		}

		headers = httpRequest.headers;
		// POST is chosen only when data is non-null and non-empty; a zero-length array falls
		// through to GET, and no Content-Type is set then.
		if ((httpRequest.data != null) && (httpRequest.data.length > 0)) {
			HttpPost post = new HttpPost(url);
			ByteArrayEntity entity = new ByteArrayEntity(httpRequest.data);
			post.setEntity(entity);
			base = post;
			base.setHeader("Content-Type", httpRequest.contentType);
		} else {
			base = new HttpGet(url);
		}
		if (bAlive) {
			// The host is taken from httpRequest.url rather than the rewritten url, so the header
			// names the original host even after rewriting.
			base.setHeader("X-Online-Host", getHost2(httpRequest.url));
		}
		// Caller headers are applied last with setHeader, so one with the same name replaces the
		// Content-Type or X-Online-Host set above.
		if (headers != null) {
			Iterator<?> it = headers.iterator();
			while (it.hasNext()) {
				al header = (al) it.next();
				base.setHeader((String) header.a, (String) header.b);
			}
		}
		return base;
	}

	// Points the URL at the 10.0.0.172 gateway, keeping port, path and query
	private static final String rewriteHost(String url) {
		// A URL already containing the gateway prefix is returned unchanged, so rewriting twice
		// has no further effect.
		if (url.indexOf("http://10.0.0.172") > -1) {
			return url;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://10.0.0.172");

		URI uri = URI.create(url);

		if (uri.getPort() != -1) {
			buffer.append(":" + uri.getPort());
		}

		// The original host, user info and any fragment are dropped, and getPath and getQuery
		// return decoded text, so percent-escapes are not kept.
		buffer.append(uri.getPath());
		if (uri.getQuery() != null) {
			buffer.append('?');
			buffer.append(uri.getQuery());
		}
		return buffer.toString();
	}
}
