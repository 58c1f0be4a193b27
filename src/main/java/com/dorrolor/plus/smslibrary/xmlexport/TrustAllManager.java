/*
 * Forwards each of the three X509TrustManager calls to one platform trust manager, which is
 * created when the instance is built.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates with the platform's default trust manager and its trusted certificates.
 */
public class TrustAllManager implements X509TrustManager {
	private final X509TrustManager platform = platformTrustManager();

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		platform.checkClientTrusted(cert, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		platform.checkServerTrusted(cert, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}

	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			// The first manager is taken as X509; any other type would fail the cast with
			// ClassCastException.
			return (X509TrustManager) factory.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			// The failure is wrapped in an unchecked exception, so constructing an instance fails
			// too.
			throw new IllegalStateException(e);
		}
	}
}
