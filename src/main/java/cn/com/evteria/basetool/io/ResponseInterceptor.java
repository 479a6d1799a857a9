/*
 * Replaces a gzip-encoded response entity with a wrapper whose stream inflates on read; every
 * other response passes through unchanged.
 */
package cn.com.evteria.basetool.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.protocol.HttpContext;

/** Unpacks a gzip body, so that HttpUtil reads it as sent. */
class ResponseInterceptor implements HttpResponseInterceptor {
	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response with no body has no entity, so the null check keeps this from throwing on it.
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			response.setEntity(new HttpEntityWrapper(entity) {
				@Override
				public InputStream getContent() throws IOException {
					// A new GZIPInputStream is built on each call; its constructor reads the gzip
					// header, so a malformed body fails here with an IOException.
					return new GZIPInputStream(wrappedEntity.getContent());
				}

				@Override
				public long getContentLength() {
					// -1 means the length is unknown, because the inflated size differs from the
					// compressed length the server declared.
					return -1;
				}
			});
		}
	}
}
