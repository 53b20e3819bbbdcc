/*
 * Changes the entry it is given so both deadlines lie beyond any clock value; null passes through
 * unchanged.
 */
package com.yy.mobile.http;

/**
 * {@link CacheController} that keeps an entry fresh for ever: once cached, never fetched again.
 */
public class CacheForeverCacheController implements CacheController {

    @Override
    public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
        if (entry != null) {
            entry.ttl = Long.MAX_VALUE;
            entry.softTtl = Long.MAX_VALUE;
        }
        return entry;
    }
}
