package com.yy.mobile.http;

/**
 * {@link CacheController} that give priority to use cache,even if the cache is expired.
 */
public class UseCacheFirstCacheController implements CacheController {

    @Override
    public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
        // Only ttl changes, so whether a network refresh happens still depends on the entry's
        // existing softTtl.
        entry.ttl = Long.MAX_VALUE;
        return entry;
    }

}
