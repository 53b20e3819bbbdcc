/*
 * Builds TLS socket factories from an optional client key store and optional pinned certificates,
 * falling back to the platform trust store. buildSslConfig loads key managers from a BKS stream
 * and builds trust managers from certificate streams. It then picks one X509 trust manager (the
 * caller's, else one built from the certificates, else the system one) and initialises a TLS
 * SSLContext with it. The public trust manager and hostname verifier both delegate to platform
 * defaults, and the verifier only adds a log line. Load failures are printed and turned into null,
 * which lets the next fallback apply.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static class SslConfig{
        public SSLSocketFactory socketFactory;
    }
    /**
     * Each check is forwarded to the system trust manager and fails with CertificateException when
     * none can be obtained. In that case getAcceptedIssuers returns an empty array.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requireSystemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requireSystemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            X509TrustManager tm = systemTrustManager();
            return tm != null ? tm.getAcceptedIssuers() : new X509Certificate[0];
        }
    };

    /**
     * Turns a missing system trust manager into a CertificateException, so checks fail rather than
     * pass silently.
     */
    private static X509TrustManager requireSystemTrustManager() throws CertificateException {
        X509TrustManager tm = systemTrustManager();
        if (tm == null) {
            throw new CertificateException("No system X509TrustManager available");
        }
        return tm;
    }


    /**
     * Logs the host, then returns the decision of whatever HttpsURLConnection's default verifier
     * currently is.
     */
    public static HostnameVerifier allowAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            Log.i("SSL", "HostnameVerifier:" + hostname);
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     *
     * @param trustManager  服务器端自定义的X509TrustManager，传null时 使用证书库 或 系统默认
     * @param key  本地SSL私钥库 ，BKS格式
     * @param pass   私钥库加密密码
     * @param certificates  证书库 cer格式
     * @return SSLConfig
     */
    public static  SslConfig buildSslConfig(X509TrustManager  trustManager, InputStream key, String pass, InputStream[] certificates){
        SslConfig  sslConfig = new SslConfig();
        // Null when no key stream or password is given, or when loading fails. SSLContext.init
        // then falls back to its default key manager lookup.
        KeyManager[] keyManagers = createKeyManagers(key, pass);
        KeyManager[] keyManagers1 = keyManagers;
        TrustManager[] trustManagers = createTrustManagers(certificates);
        X509TrustManager trustManager1 = trustManager;
        // The caller's manager wins; otherwise the first X509 manager from the certificates is
        // used, or the system one if the certificates gave nothing.
        if (null==trustManager1) {
            if (trustManagers != null) {
                trustManager1 = findX509TrustManager(trustManagers);
            }else {
                trustManager1 = systemTrustManager();
            }
        }
        try {
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers1, new TrustManager[]{trustManager1}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            sslConfig.socketFactory = sslSocketFactory;
            return  sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }
    /**
     * With every argument null there is no client key and no custom certificate, so trust rests on
     * the system trust manager.
     */
    public static SSLSocketFactory createSocketFactory() {
        SslConfig sslConfig =  buildSslConfig(null, null,null,null);
        SSLSocketFactory sslSocketFactory = sslConfig.socketFactory ;
        return sslSocketFactory;
    }

    /**
     * The password both opens the BKS store and unlocks its private keys in the factory. Any
     * failure returns null, and the stream is left open here.
     */
    private static KeyManager[] createKeyManagers(InputStream keyIs,String keyPass) {
        if (keyIs == null || keyPass == null)
            return null;
        // Load BKS keyStore
        try {
            KeyManagerFactory keyManagerFactory;
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(keyIs, keyPass.toCharArray());
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, keyPass.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds each certificate under the aliases 0, 1, 2 and so on in order, closing each stream
     * after it is parsed. One certificate that fails to parse makes the whole method return null,
     * and that stream and any later ones stay open.
     */
    private static TrustManager[] createTrustManagers(InputStream... certIsArgs) {
        if (certIsArgs == null || certIsArgs.length <=0)
            return null;
        int index = 0;
        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // load(null) initialises an empty key store; entries cannot be set before a store is
            // loaded.
            trustStore.load(null);
            for (InputStream inputStream: certIsArgs) {
                trustStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(inputStream));

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
            ;
        }
        return null;
    }

    // The platform's default trust manager, backed by the system certificate store
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the system default trust material; any failure yields null.
            trustManagerFactory.init((KeyStore) null);
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none. The array
     * itself must be non-null.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers)
            if (tm instanceof X509TrustManager)
                return (X509TrustManager) tm;
        return null;
    }
}
