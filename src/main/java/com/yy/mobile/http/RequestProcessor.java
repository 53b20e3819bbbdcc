/*
 * Contract for the request queue behind RequestManager: requests are added, started and stopped,
 * cancelled all at once, by filter or by tag, paused and resumed, and passed through registered
 * interceptors.
 */
package com.yy.mobile.http;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public interface RequestProcessor {

    Request add(Request request);

    void cancelAll();

    void cancelAll(RequestFilter filter);

    void cancelAll(final Object tag);

    void addRequestIntercepter(RequestIntercepter intercepter);

    void start();

    void stop();

    boolean isDebug();

    void setDebug(boolean debug);

    void finish(Request request);

    ByteArrayPool getByteArrayPool();

    void setHandler(Handler Handler);

    Handler getHandler();

    void pause();

    void resume();

    AtomicBoolean getPause();

    String dump();

    public interface RequestFilter {
        public boolean apply(Request<?> request);
    }
}
