package com.yy.mobile.http;

/**
 * {@link CacheController} that give priority to use cache,even if the cache is expired.
 */
public class UseCacheFirstAndGetNetworkCacheController implements CacheController {

    @Override
    public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
        // A ttl of Long.MAX_VALUE keeps the cached entry usable, and a softTtl of 0 marks it as
        // needing a refresh, so the cache is used and a network request is still made.
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = 0;
        return entry;
    }

}
