/*
 * Adapts a JSSE TLS socket factory to the Apache client's SSLSocketFactory type. Sockets come from
 * the delegate, and layered sockets are checked against the requested host name.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	private javax.net.ssl.SSLSocketFactory delegate;

	public TrustAllSocketFactory() throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		super((KeyStore) null);

		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null arguments mean the default key managers, trust managers and random source.
			context.init(null, null, null);
			delegate = context.getSocketFactory();
		} catch (Exception e) {
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
		// The inherited verifier throws when the certificate does not match host, so a mismatched
		// socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

}
