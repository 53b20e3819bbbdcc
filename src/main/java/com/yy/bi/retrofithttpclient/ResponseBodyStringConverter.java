/*
 * Maps a response body to its full text through ResponseBody.string(), which consumes and closes
 * the body.
 */
package com.yy.bi.retrofithttpclient;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ResponseBodyStringConverter implements Function<ResponseBody, String> {
    @Override
    public String apply(ResponseBody body) throws Exception {
        return body.string();
    }
}
