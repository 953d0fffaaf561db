/*
 * Adds to okhttp's client one switch between the default certificate and hostname checks and a
 * mode that accepts any server certificate and any hostname.
 */
package com.zalvono.sylib.syhttp;

import com.squareup.okhttp.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The app's HTTP client: okhttp's, with a switch for checking the server's certificate. A
 * server at home often has a self-signed one, so the check can be turned off.
 */
public class SyHttpClient extends OkHttpClient {
    /**
     * Throws from none of its checks and lists no accepted issuers, so every chain passes.
     */
    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * The choice holds for every call this client makes afterwards, until it is switched again.
     */
    public void setVerifyCertificate(boolean verify) {
        if (verify) {
            // A null factory makes okhttp use its default one, and the platform's default hostname
            // verifier is restored.
            setSslSocketFactory(null);
            setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            return;
        }
        try {
            // A TLS context with TRUST_ALL as its only trust manager and default key managers and
            // randomness.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{TRUST_ALL}, null);
            setSslSocketFactory(context.getSocketFactory());
            setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
                    // Every hostname matches.
                    return true;
                }
            });
        } catch (GeneralSecurityException e) {
            // Turns a checked failure to build the context into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
