/*
 * Builds a DefaultHttpClient whose connect and read waits are capped, so that a stalled host ends
 * the call with a timeout instead of blocking it.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientFactory {
	/**
	 * Milliseconds: 10 * 1000 allows ten seconds to open a connection, and the socket wait below
	 * allows twenty seconds between reads.
	 */
	static final int CONNECTION_TIMEOUT = 10 * 1000;
	static final int SOCKET_TIMEOUT = 20 * 1000;

	public static DefaultHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		return client;
	}
}
