/*
 * Lets subclasses fetch a URL over HTTP. The constructor parses the URL, openStream builds a fresh
 * client from the application and returns the response body, and close closes that body and shuts
 * down the client's connections. openStream and close share the stream and client fields, so close
 * must follow a successful openStream.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import android.content.Context;
import android.util.Log;

import com.dorrolor.plus.smslibrary.activity.SMSApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class HttpSource implements ItemSource {

	InputStream stream = null;
	private final URL url;
	private Context context;

	TlsHttpClient client = null;

	protected HttpSource(String url, Context context) {
		try {
			// A malformed URL fails construction with an unchecked exception wrapping
			// MalformedURLException.
			this.url = new URL(url);
			this.context = context;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream openStream() {
		try {
			client = SMSApplication.createHttpClient(context);
			HttpGet httpGet = new HttpGet(url.toString());
			HttpResponse response = client.execute(httpGet);
			// The four key and TLS exceptions are rethrown unchecked, as an I/O failure is.
			stream = response.getEntity().getContent();
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException
				| UnrecoverableKeyException | IOException e) {
			throw new RuntimeException(e);
		}

		return stream;
	}

	protected void close() {
		try {
			// The body stream is closed before the connection manager is shut down.
			stream.close();
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			Log.w("tag", "exception in closing stream");
		}
	}
}
