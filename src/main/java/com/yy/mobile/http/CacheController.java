/*
 * BaseRequest calls onIntercept before judging freshness; returning null skips the cache.
 */
package com.yy.mobile.http;

/**
 * Adjusts the freshness of a cache entry for a request (e.g. to use the cache even when it has
 * expired).
 */
public interface CacheController {
    Cache.Entry onIntercept(Request request, Cache.Entry entry);
}
