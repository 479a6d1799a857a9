/*
 * Carries one HTTP response's status code and body bytes for HttpUtil to fill in; a new instance
 * starts at status -1 with a null body.
 */
package cn.com.evteria.basetool.io;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpResult {
	String message;

	int statusCode;

	byte[] body;

	ArrayList headers;

	HashMap cookies;

	public HttpResult() {
		this.message = "";
		this.statusCode = -1;

		this.headers = new ArrayList(1);
		this.cookies = new HashMap(6);
	}

	public byte[] getBody() {
		return this.body;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}
