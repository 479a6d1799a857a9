/*
 * Confirms a login off the UI thread. doInBackground posts the session and uid given to setParams
 * as a form to the URL passed to execute. onPostExecute parses the JSON reply on the UI thread. A
 * "code" of "0" sends message 30000 to the caller's Handler, while any other code, a missing or
 * unparseable body, or a network failure sends 20000. setParams must run before execute, since
 * handler is null until then.
 */
package com.sydelix.xiaomi;

import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.CookieManager;

import com.sydelix.alliance.utils.MLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiLogintask extends AsyncTask<String, Integer, String> {
	String checkUrl = "http://confirm-server.example/_xiaomi_confirm";

	@Override
	protected String doInBackground(String... params) {

		// Only the first argument is used, as the target URL; executing with no arguments throws
		// ArrayIndexOutOfBoundsException.
		return notifyServer(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			// getString throws JSONException when "code" is absent, so that case also ends in
			// 20000 through the catch; a numeric 0 comes back as the string "0".
			String code = obj.getString("code");
			if (code == null || !code.equals("0")) {
				handler.sendEmptyMessage(20000);
			} else {
				handler.sendEmptyMessage(30000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(20000);
		}
		super.onPostExecute(result);
	}

	String TAG = "Logintask";
	String uid = "";
	String session = "";

	Handler handler = null;

	/**
	 * Stores the form values and the Handler that will receive 20000 or 30000.
	 */
	public void setParams(String uid, String session, String gameId,
			Handler handler) {
		this.uid = uid;
		this.session = session;
		this.handler = handler;
	}

	public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	/**
	 * Both values are in milliseconds, ten seconds each, so a stalled server ends in an
	 * IOException and an empty result.
	 */
	static final int CONNECTION_TIMEOUT_MS = 10 * 1000;
	static final int SOCKET_TIMEOUT_MS = 10 * 1000;

	/**
	 * Posts the login session and uid to the confirm server and returns the
	 * response body, or an empty string on failure.
	 */
	private String notifyServer(String url) {
		HttpClient client = null;
		try {

			HttpParams params = new BasicHttpParams();
			// Redirects are not followed, so a 3xx reply's own body is returned instead of the
			// target's.
			params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);

			client = new DefaultHttpClient(params);
			HttpPost request = new HttpPost(url);

			CookieManager cookieManager = CookieManager.getInstance();
			// Any cookies the WebView cookie store holds for this URL are forwarded with the
			// request.
			String cookie = cookieManager.getCookie(url);

			request.setHeader("User-Agent", DEFAULT_USER_AGENT);
			request.setHeader("Cookie", cookie);

			MLog.d(TAG, "User-Agent:" + DEFAULT_USER_AGENT);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			nvps.add(new BasicNameValuePair("session", session));
			nvps.add(new BasicNameValuePair("uid", uid));
			// The body is form-encoded as session=...&uid=..., in that order.
			request.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response = client.execute(request);
			String result = EntityUtils.toString(response.getEntity());

			MLog.i(TAG, "@" + result);

			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the successful return, so the client's
			// connections are always released.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// Reached only after an exception; the empty string fails JSON parsing in onPostExecute
		// and so reports 20000.
		return "";
	}
}
