/*
 * Abstract cleaner for a server's certificate chain: create asks CertificateCleanerProvider's
 * current instance to build one for the given trust manager, and subclasses implement clean for a
 * chain and hostname, reporting rejection as SSLPeerUnverifiedException.
 */
package com.bytedance.bdtracker;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public static CertificateChainCleaner create(X509TrustManager x509TrustManager) {
        return CertificateCleanerProvider.get().buildCertificateChainCleaner(x509TrustManager);
    }

    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
