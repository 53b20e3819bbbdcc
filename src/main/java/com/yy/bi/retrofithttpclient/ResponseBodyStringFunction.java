/*
 * Converts a response body into one String by reading it fully; a body can be read this way only
 * once.
 */
package com.yy.bi.retrofithttpclient;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ResponseBodyStringFunction implements Function<ResponseBody, String> {
    @Override
    public String apply(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
