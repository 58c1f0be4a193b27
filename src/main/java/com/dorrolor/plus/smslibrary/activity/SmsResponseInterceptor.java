/*
 * Checks each response's Content-Encoding and, when gzip is among its codecs, swaps the entity for
 * a wrapper that decompresses as it is read; other responses pass through unchanged.
 */
package com.dorrolor.plus.smslibrary.activity;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded response body in GzipDecompressingEntity, so readers get plain content.
 */
class SmsResponseInterceptor implements HttpResponseInterceptor {

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response without a body has nothing to decode.
		if (entity == null) {
			return;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding != null) {
			// A header such as "gzip, deflate" yields two elements; a case-insensitive match on
			// any one of them is enough.
			for (HeaderElement codec : encoding.getElements()) {
				if (codec.getName().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(entity));
					// Stopping at the first match means a header that lists gzip twice still wraps
					// the entity only once.
					return;
				}
			}
		}
	}
}
