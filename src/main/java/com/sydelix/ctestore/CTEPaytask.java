/*
 * Posts a transaction id to a server URL in the background and turns the JSON reply into a message
 * on a caller-supplied Handler. setParams must come before execute, since tranId and the handler
 * are only read later. The POST carries the WebView cookie for that URL and a fixed browser user
 * agent. On the UI thread, the task sends 10000 when the reply's "code" is "0", and 20000
 * otherwise.
 */
package com.sydelix.ctestore;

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

public class CTEPaytask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "CTEPaytask";
	
	static final int CONNECTION_TIMEOUT_MS = 30000;
    static final int SOCKET_TIMEOUT_MS = 30000;
    
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    
	String tranId = "";
	Handler handler = null;

	@Override
	protected String doInBackground(String... params) {
		// Only the first argument is used, as the target URL.
		return notifyServer(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A failed request leaves result as "", and a reply without a "code" key also throws
		// JSONException, so both end in message 20000.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String test_string = jsonObject.getString("code");
			if (test_string != null && test_string.equals("0")) {
				handler.sendEmptyMessage(10000);
			} else {
				handler.sendEmptyMessage(20000);
			}
		} catch (JSONException e) {

			e.printStackTrace();
			handler.sendEmptyMessage(20000);
		}

		super.onPostExecute(result);
	}

	public void setParams(String requestId, Handler hander) {
		this.tranId = requestId;
		this.handler = hander;
	}
	
	/**
	 * Example: tranId "A1" gives "tranId=A1"; without setParams the text is just "tranId=".
	 */
	public String buildStrParameters(){
		StringBuffer sb = new StringBuffer();
		sb.append("tranId=").append(tranId);
		
		String str = sb.toString();
		MLog.d(TAG, "str ming--" + str);
		
		return str;
	}
	
	/**
	 * Returns {data, sign}; here sign is always the empty string.
	 */
	public String[] getStr(){
		String str = buildStrParameters();
		String sig = "";
		MLog.d(TAG, "str--" + str);
		
		return new String[]{str,sig};
	}

	/**
	 * Returns the response body, or "" when one of the caught exceptions occurs. The connection
	 * manager is shut down in every case. Redirects are not followed, so the body of a 3xx reply
	 * is returned as it is. Connect and read timeouts are 30 seconds each.
	 */
	private String notifyServer(String url) {
		String str = "";
		HttpClient httpClient = null;
		try {
			
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setBooleanParameter(
					ClientPNames.HANDLE_REDIRECTS, false);
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECTION_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);

			// 创建http client
			httpClient = new DefaultHttpClient(httpParams);

			HttpPost httpRequest = new HttpPost(url);
			String old_cookie = "";
			CookieManager cookieManager = CookieManager.getInstance();
			old_cookie = cookieManager.getCookie(url);
			httpRequest.setHeader("User-Agent", DEFAULT_USER_AGENT);
			httpRequest.setHeader("Cookie", old_cookie);
			
			MLog.d(TAG, "User-Agent:" + DEFAULT_USER_AGENT);
			MLog.d(TAG, "Cookie:" + (old_cookie == null ? "null" : "****"));
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			String[] strs = getStr();
			// The two pairs are sent form-encoded under the names data and sign.
			params.add(new BasicNameValuePair("data", strs[0]));
			params.add(new BasicNameValuePair("sign", strs[1]));
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			
			// 执行提交请求
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			str = EntityUtils.toString(httpResponse.getEntity());
			MLog.i(TAG, "@" + str);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (ParseException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return str;
	}
}
