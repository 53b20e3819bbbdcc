/*
 * A GET, cacheable when given a cache, whose result wraps the raw response bytes without decoding.
 * Its cache entry comes from HttpHeaderParser.parseCacheHeaders, given the response, the request's
 * controller and the request itself; BaseRequest stores it on success.
 */
package com.yy.mobile.http;

/**
 * A GET whose answer is the raw body bytes.
 */
public class BytesQueryRequest<T> extends BaseRequest<T> {

    /** The body bytes of a response. */
    public static class BytesWrapper {
        public final byte[] data;

        public BytesWrapper(byte[] data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "BytesWrapper{size=" + (data == null ? 0 : data.length) + '}';
        }
    }

    public BytesQueryRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        super(cache, url, listener, errorListener);
    }

    public BytesQueryRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener,
                             ProgressListener progressListener) {
        super(cache, url, listener, errorListener, progressListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseDataToResponse(ResponseData response) {
        // The cast assumes T is BytesWrapper; a 304 replayed from the cache also arrives here with
        // the stored bytes.
        mResponse = (Response<T>) Response.success(new BytesWrapper(response.data),
                HttpHeaderParser.parseCacheHeaders(response, mCacheController, this));
    }
}
