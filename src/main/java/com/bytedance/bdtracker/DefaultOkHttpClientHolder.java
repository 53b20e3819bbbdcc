/*
 * Singleton holding a lazily built default OkHttp client that is shared by all callers.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp client that the download client uses when nobody gave it one.
 */
public class DefaultOkHttpClientHolder {
    private static final DefaultOkHttpClientHolder INSTANCE = new DefaultOkHttpClientHolder();
    /**
     * Built on first use; synchronized getClient ensures only one client is ever created.
     */
    private OkHttpClient client;

    public static DefaultOkHttpClientHolder getInstance() {
        return INSTANCE;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            // Connecting times out after 15 seconds; reading and writing each time out after 30
            // seconds.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
