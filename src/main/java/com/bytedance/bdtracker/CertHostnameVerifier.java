/*
 * Decides whether a TLS peer's certificate names a given host. IP-literal hosts are compared with
 * IP-address subject alternative names (type 7), and other hosts with DNS names (type 2) using
 * single leading-wildcard matching. verify takes the first peer certificate from the session and
 * returns false on SSLException. getSubjectAltNames returns both kinds, IP addresses first. The
 * subject common name is never consulted.
 */
package com.bytedance.bdtracker;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
    public final static CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    private CertHostnameVerifier() {
    }

    private boolean verifyDnsNames(String host, X509Certificate certificate) {
        // The host is lowercased here because matchesHostname lowercases only the pattern, so
        // direct callers of matchesHostname must pass a lowercase host.
        String lowerHost = host.toLowerCase(Locale.US);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2);
        for (String dnsName : dnsNames) {
            if (matchesHostname(lowerHost, dnsName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyIpNames(String host, X509Certificate certificate) {
        List<String> ipNames = getSubjectAltNamesOfType(certificate, 7);
        for (int i = 0, size = ipNames.size(); i < size; i++) {
            // This is a case-insensitive exact string match, so "::1" would not match a stored
            // "0:0:0:0:0:0:0:1".
            if (host.equalsIgnoreCase(ipNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyCertificate(String host, X509Certificate certificate) {
        return okhttp3.internal.Util.verifyAsIpAddress(host)
                ? verifyIpNames(host, certificate)
                : verifyDnsNames(host, certificate);
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // The peer's own certificate comes first in the chain that getPeerCertificates
            // returns.
            return verifyCertificate(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * Returns a list containing all of the addresses (either DNS names or IP addresses) in the
     * certificate.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> altIpaNames = getSubjectAltNamesOfType(certificate, 7);
        List<String> altDnsNames = getSubjectAltNamesOfType(certificate, 2);
        List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
        result.addAll(altIpaNames);
        result.addAll(altDnsNames);
        return result;
    }

    /**
     * Each entry is a list holding an Integer type and a value. Entries that are too short or have
     * a null type or value are skipped, and a missing extension or a parse failure yields an empty
     * list.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object o : subjectAltNames) {
                List<?> entry = (List<?>) o;
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) {
                    continue;
                }
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean matchesHostname(String host, String pattern) {
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")
                || pattern == null || pattern.length() == 0 || pattern.startsWith(".")
                || pattern.endsWith("..")) {
            return false;
        }

        // Adding the trailing dot makes "a.com" and "a.com." compare equal.
        if (!host.endsWith(".")) host = host + '.';
        if (!pattern.endsWith(".")) pattern = pattern + '.';
        pattern = pattern.toLowerCase(Locale.US);

        if (!pattern.contains("*")) {
            return host.equals(pattern);
        }

        // Only a leading "*." with no other asterisk is accepted, so "f*.com" and "*.*.com" are
        // rejected.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
            return false;
        }

        // We have a wildcard.

        if (host.length() < pattern.length()) return false; // "*.b.co" cannot match "b.co"

        if ("*.".equals(pattern)) return false; // We don't allow wildcards on TLDs.

        // Example: host "a.b.com." with pattern "*.b.com." gives suffix ".b.com." starting at
        // index 1, and lastIndexOf('.', 0) is -1, so true. "x.a.b.com." has a dot before the
        // suffix, so false: the wildcard covers one label only.
        String suffix = pattern.substring(1);
        if (!host.endsWith(suffix)) return false; // host must end with the pattern's suffix

        int suffixStartIndexInHost = host.length() - suffix.length();

        if (suffixStartIndexInHost <= 0) {
            return true; // Existing rules already ensure "*.c" cannot match ".c".
        }

        return host.lastIndexOf('.', suffixStartIndexInHost - 1) == -1;
    }
}
