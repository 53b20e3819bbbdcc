/*
 * Reuses the request pipeline to call clean() on a dispatcher thread; shouldCache false skips the
 * cache read and write in execute, and the overridden performRequest replaces network and retries.
 */
package com.yy.mobile.http;

/**
 * Runs a clean of the HTTP cache on the request thread; answers null when done.
 */
public class CacheCleanRequest extends BaseRequest<Object> {

    public CacheCleanRequest(Cache cache, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        super(cache, "cache://clean", listener, errorListener);
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected ResponseData performRequest(Cache.Entry cached) {
        if (mCache != null) {
            mCache.clean();
        }
        return new ResponseData(new byte[0]);
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        mResponse = Response.success(null, null);
    }
}
