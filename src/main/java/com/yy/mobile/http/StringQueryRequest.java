/*
 * Request that decodes the response body to a String, using the charset from the response headers,
 * and stores it as a successful Response with cache metadata.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

public class StringQueryRequest<T> extends BaseRequest<T> {

    public StringQueryRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        super(cache, url, listener, errorListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseDataToResponse(ResponseData response) {
        HttpLog.v(StringQueryRequest.class.getName()+" parse network response");
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header names an unsupported one.
            parsed = new String(response.data);
        }
        // The cast is unchecked: the result is always a String, whatever T the caller chose.
        mResponse = (Response<T>) Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response, mCacheController, this));
    }
}
