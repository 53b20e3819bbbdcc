/*
 * Function that turns a ResponseBody into its text, reading the entire body into memory.
 */
package com.yy.bi.retrofithttpclient;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ResponseBodyToStringMapper implements Function<ResponseBody, String> {
    @Override
    public String apply(ResponseBody body) throws Exception {
        return body.string();
    }
}
