/*
 * Get/set pair for a CacheController, implemented by DefaultRequestParam, which stores one.
 */
package com.yy.mobile.http;

/**
 * Something that carries a CacheController for the requests made with it.
 */
public interface CacheControlable {
    CacheController getCacheController();

    void setCacheController(CacheController cacheController);
}
