/*
 * X509 trust manager that passes every client check, server check and accepted-issuer query to the
 * platform's default X509TrustManager, which it looks up once at construction. The factory
 * reference is stored but not read here.
 */
package com.solralix.tiger.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory factory;
    // Certificate checks are delegated to the platform's default trust store.
    private final X509TrustManager systemManager;

    TrustAllManager(TrustAllSocketFactory trustAllSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = trustAllSocketFactory;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory use the system's default trust
        // store.
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                // The first X509TrustManager the factory returns is used; any later ones are
                // ignored.
                break;
            }
        }
        if (found == null) {
            // Construction fails rather than leaving systemManager null, so every method below can
            // use it without a check.
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.systemManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.systemManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the default store rejects the chain, which makes the
        // TLS handshake fail.
        this.systemManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return this.systemManager.getAcceptedIssuers();
    }
}
