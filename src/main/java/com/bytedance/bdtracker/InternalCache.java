/*
 * Declares the HTTP response cache operations used with OkHttp: look up, store, remove and update
 * entries keyed by Request, plus hooks that count conditional hits and record each chosen cache
 * strategy.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;

public interface InternalCache {
    void remove(Request request) throws IOException;

    Response get(Request request) throws IOException;

    CacheRequest put(Response response) throws IOException;

    void trackConditionalCacheHit();

    void trackResponse(CacheStrategy cacheStrategy);

    void update(Response cached, Response network);
}
