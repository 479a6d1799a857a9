/*
 * Adds a gzip Accept-Encoding header to each outgoing request.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/** Asks for a gzip body, which ResponseInterceptor unpacks. */
class RequestInterceptor implements HttpRequestInterceptor {
	@Override
	public void process(HttpRequest request, HttpContext context) {
		// A header the caller already set wins, so gzip is added only when the header is missing
		// and is never duplicated.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
