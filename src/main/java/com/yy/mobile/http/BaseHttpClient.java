/*
 * Lazily builds one Apache HttpClient shared by every caller; the class-level lock ensures
 * concurrent first calls create only one.
 */
package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The shared Apache HttpClient used by {@link BaseNetwork} (its params carry the proxy set by
 * HttpProxyManager).
 */
public class BaseHttpClient {
    /**
     * Default 10-second connect and read timeouts; BaseNetwork replaces both on each request with
     * the retry policy's current timeout.
     */
    private static final int TIMEOUT_MS = 10000;
    private static HttpClient sHttpClient;

    @SuppressWarnings("deprecation")
    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
            // A pooling connection manager lets several dispatcher threads use the one client at
            // once.
            sHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
        }
        return sHttpClient;
    }
}
