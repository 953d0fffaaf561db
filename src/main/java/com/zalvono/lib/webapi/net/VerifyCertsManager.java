/*
 * Process-wide X509TrustManager that forwards client checks, server checks and the accepted-issuer
 * list to the platform default trust manager. That delegate comes from a TrustManagerFactory with
 * the default algorithm, initialized with a null KeyStore so the system trust store is used. The
 * first manager the factory returns is taken. The single instance is built lazily in getInstance.
 */
package com.zalvono.lib.webapi.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class VerifyCertsManager implements X509TrustManager {
    /**
     * Volatile so that, in the double-checked getInstance, other threads see a fully built
     * instance once the field is non-null.
     */
    private static volatile VerifyCertsManager sInstance;
    private X509TrustManager mTrustmanager = null;

    private VerifyCertsManager() {
        if (mTrustmanager == null) {
            try {
                final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                mTrustmanager = (X509TrustManager) tmf.getTrustManagers()[0];
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
            }

        }
    }

    public static VerifyCertsManager getInstance() {
        if (sInstance == null) {
            synchronized (VerifyCertsManager.class) {
                // The second check under the class lock stops two threads that both saw null from
                // each building an instance.
                if (sInstance == null) {
                    sInstance = new VerifyCertsManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (mTrustmanager != null) {
            mTrustmanager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (mTrustmanager != null) {
            mTrustmanager.checkServerTrusted(chain, authType);
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] acceptedIssuers = new X509Certificate[0];
        if (mTrustmanager != null) {
            acceptedIssuers = mTrustmanager.getAcceptedIssuers();
        }
        return acceptedIssuers;
    }
}
