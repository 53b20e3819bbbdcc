package com.bytedance.bdtracker;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp client that the download client uses when nobody gave it one.
 */
public class ys0 {
    private static final ys0 INSTANCE = new ys0();
    private OkHttpClient client;

    public static ys0 b() {
        return INSTANCE;
    }

    public synchronized OkHttpClient a() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
