/*
 * Holds a CA certificate loaded from an app asset and the platform's default X.509 trust manager,
 * with a host list and an enable flag kept as public fields for other code to read. initCERT
 * parses the asset at caPath as X.509, and initMgr takes the first trust manager built from the
 * system default key store. The two calls do not depend on each other. Both print the exceptions
 * they catch instead of throwing, so a failure leaves mCACert or mDefaultMgr null and callers have
 * to check.
 */
package com.jd.framework.network;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CA{
    public X509TrustManager mDefaultMgr;
    public boolean enable = true;
    public Certificate mCACert = null;
    public String[] hosts;
    String caPath;

    public CA(String[] hosts, String caPath) {
        this.hosts = hosts;
        this.caPath = caPath;
    }

    public void initCERT(Context context) {
        InputStream is = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            is = context.getAssets().open(caPath);
            mCACert = factory.generateCertificate(is);
        } catch (CertificateException certificateException) {
            certificateException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }

    }

    public void initMgr() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length > 0) {
                mDefaultMgr = (X509TrustManager) trustManagers[0];
            }
        } catch (NoSuchAlgorithmException algorithmException) {
            algorithmException.printStackTrace();
        } catch (KeyStoreException keyStoreException) {
            keyStoreException.printStackTrace();
        }

    }
}
