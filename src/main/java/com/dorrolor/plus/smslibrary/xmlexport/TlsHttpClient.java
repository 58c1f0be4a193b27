/*
 * HTTP client with a 15-second (15000 ms) connection timeout whose https scheme on port 443 uses
 * the custom socket factory.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class TlsHttpClient extends DefaultHttpClient {

	public TlsHttpClient() {
		HttpConnectionParams.setConnectionTimeout(getParams(), 15000);
		registerHttpsScheme(443);
	}

	private void registerHttpsScheme(int port) {
		try {
			SSLSocketFactory sslSocketFactory = new TrustAllSocketFactory();
			Scheme sslScheme = new Scheme("https", sslSocketFactory, port);
			getConnectionManager().getSchemeRegistry().register(sslScheme);
		} catch (Throwable e) {
			// Construction failures, including the factory's checked exceptions, leave the
			// constructor unwrapped; the throw keyword only satisfies the compiler, since
			// sneakyThrow never returns.
			throw sneakyThrow(e);
		}
	}

	// rethrows the original throwable unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
