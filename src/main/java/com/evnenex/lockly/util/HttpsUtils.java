/*
 * Builds the TLS pieces for an HTTP client that accepts only certificates bundled as raw resources
 * and only listed host names. getSslSocketFactory loads the certificates into an in-memory key
 * store and returns a socket factory together with its trust manager. getHostnameVerifier checks
 * host names separately.
 */
package com.evnenex.lockly.util;

import android.app.Application;
import android.content.res.Resources;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Pins the cloud client to the server certificates kept in res/raw and to its host names.
 */
public class HttpsUtils {

    /**
     * Holds the socket factory and the trust manager it was built from, returned together.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Trusts only the X.509 certificates in the given raw resources of the application.
     */
    public static SSLParams getSslSocketFactory(int[] certificates) {
        try {
            Resources resources = currentApplication().getResources();
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) starts an empty store, so only the certificates added below are trusted
            // and the system's are not.
            keyStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                try (InputStream in = resources.openRawResource(certificates[i])) {
                    // Aliases are server0, server1 and so on, one per resource. An empty array
                    // leaves the store empty, so no server is trusted.
                    keyStore.setCertificateEntry("server" + i, certificateFactory.generateCertificate(in));
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            // The default factory's first trust manager is its X.509 one, and it is returned
            // alongside the factory.
            params.trustManager = (X509TrustManager) trustManagers[0];
            return params;
        } catch (Exception e) {
            // Any failure, such as a missing resource or a certificate that cannot be parsed, is
            // rethrown unchecked.
            throw new IllegalStateException("server certificates", e);
        }
    }

    /**
     * Accepts a host only when it is one of hostNames.
     */
    public static HostnameVerifier getHostnameVerifier(final String[] hostNames) {
        // Uses an exact, case-sensitive match against the list, so an empty list rejects every
        // host.
        return (hostname, session) -> Arrays.asList(hostNames).contains(hostname);
    }

    /**
     * Reaches the process's Application through ActivityThread by reflection, so callers need not
     * pass a Context.
     */
    private static Application currentApplication() throws ReflectiveOperationException {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
