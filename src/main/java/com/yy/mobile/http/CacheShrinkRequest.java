/*
 * Reuses the request pipeline to call shrink() on a dispatcher thread; shouldCache false bypasses
 * cache lookup and storage, and the overridden performRequest skips network and retries, answering
 * with an empty body.
 */
package com.yy.mobile.http;

/**
 * Runs a shrink of the HTTP cache on the request thread; answers null when done.
 */
public class CacheShrinkRequest extends BaseRequest<Object> {

    public CacheShrinkRequest(Cache cache, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        super(cache, "cache://shrink", listener, errorListener);
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected ResponseData performRequest(Cache.Entry cached) {
        if (mCache != null) {
            mCache.shrink();
        }
        return new ResponseData(new byte[0]);
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        mResponse = Response.success(null, null);
    }
}
