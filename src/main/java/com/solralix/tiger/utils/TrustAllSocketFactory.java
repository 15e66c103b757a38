/*
 * SSLSocketFactory subclass from the Apache HTTP library whose sockets come from its own TLS
 * SSLContext, which checks certificates with a TrustAllManager. The truststore given to the
 * constructor goes only to the superclass. createSocket with a host checks the resulting socket
 * against that host using the superclass's hostname verifier.
 */
package com.solralix.tiger.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext;

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        this.sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source of randomness.
        this.sslContext.init(null, new TrustManager[]{new TrustAllManager(this)}, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Throws an IOException when the certificate does not match host, so the socket is never
        // returned to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
