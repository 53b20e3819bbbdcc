/*
 * Keeps static settings shared by all WUP calls: a shared OkHttpClient created on first use, an
 * optional hook that edits each request builder, and a listener that supplies the server URL and
 * is told of failures.
 */
package com.yy.network.wup;

import com.yy.network.util.NetworkUtils2;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WupConfig {
    private static OkHttpClient defaultClient;
    static RequestInterceptor interceptor;
    static WupConfig.ServerUrlListener listener;

    public static OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = NetworkUtils2.getHttpClient();
        }
        return defaultClient;
    }

    public static void setListener(ServerUrlListener l) {
        listener = l;
    }

    public static void setInterceptor(RequestInterceptor i) {
        interceptor = i;
    }

    /**
     * Called with the builder after the executor's default headers are set and before the URL and
     * body, so it can replace those headers.
     */
    public interface RequestInterceptor {
        void customize(Request.Builder ab);
    }


    public interface ServerUrlListener {
        String getUrl();

        void onError(String url, Throwable e);
    }
}
