/*
 * Stand-in for the app's server, which can't be had here: points the running app at the
 * stand-in (StubServer) through the settings the app already reads, without touching its fixed
 * host names.
 *  - WUP: the address prefs in "bi_preference" -- wup_last_address (read by WupAddressProvider
 *    when it is made) and wup_address_list (read by AddressPool) -- with the test-address switch
 *    off, since it sends WUP to the fixed test host; then the app's own WupAddressProvider is
 *    registered as the Wup listener, which nothing else in the app does yet.
 *  - HTTP (com.duowan.bi.net.Address pools, whose hosts are fixed; their only switch,
 *    pref_key_is_test_address, picks other fixed hosts): the process's HTTP proxy setting,
 *    http.proxyHost/http.proxyPort, which is what Android's network proxy setting fills in and
 *    OkHttp's default ProxySelector reads. Every plain-HTTP call then reaches the stand-in,
 *    which answers by path; loopback addresses stay direct.
 *  - HTTPS (the app's few https:// hosts): https.proxyHost/https.proxyPort name the stand-in's
 *    TlsTunnel, and the process trusts the tunnel's certificate (javax.net.ssl.trustStore), as a
 *    device with the stand-in's certificate installed would.
 */
package com.duowan.bi.stubserver;

import com.bytedance.bdtracker.WupAddressProvider;
import com.dralavo.commonutil.util.PreferenceStore;
import com.ixtebex.lang.wup.Wup;

import java.util.HashMap;
import java.util.Map;

public final class AppServerSetting {

    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    private static final Map<String, String> savedProxy = new HashMap<>();
    private static boolean proxySet;

    private AppServerSetting() {
    }

    /** Points WUP and HTTP at a stand-in running in this process. PreferenceStore.init must have run. */
    public static void pointAppAt(StubServer server) {
        pointWupAt(server.getWupAddress());
        pointHttpAt("127.0.0.1", server.getPort());
        pointHttpsAt(server.getTlsProxyPort());
    }

    /** Writes a WUP address ("host:port") into the app's address prefs and registers the app's listener. */
    public static void pointWupAt(String hostPort) {
        PreferenceStore.putBooleanForRes(com.yy.db.R.string.pref_key_is_test_address, false);
        PreferenceStore.setLastAddress(hostPort);
        PreferenceStore.setAddressList(hostPort);
        Wup.setListener(new WupAddressProvider());
    }

    /** Sends plain-HTTP calls through the stand-in at host:port (it serves them by path). */
    public static synchronized void pointHttpAt(String host, int port) {
        saveProxy();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Sends https:// calls through the stand-in's HTTPS proxy on this machine and trusts its certificate. */
    public static synchronized void pointHttpsAt(int tlsProxyPort) {
        saveProxy();
        try {
            System.setProperty("javax.net.ssl.trustStore", TlsTunnel.trustStore().getPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("javax.net.ssl.trustStorePassword", TlsTunnel.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsProxyPort));
    }

    private static void saveProxy() {
        if (!proxySet) {
            for (String key : PROXY_KEYS) {
                savedProxy.put(key, System.getProperty(key));
            }
            proxySet = true;
        }
    }

    /** Puts the HTTP(S) proxy and trust settings back as they were before pointHttpAt/pointHttpsAt. */
    public static synchronized void restoreHttp() {
        if (!proxySet) {
            return;
        }
        for (String key : PROXY_KEYS) {
            String value = savedProxy.get(key);
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        }
        proxySet = false;
    }
}
