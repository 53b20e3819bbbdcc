package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.b11;

import okhttp3.ResponseBody;

/**
 * Converts the response into a String by reading all of it with string().
 */
class ResponseBodyToStringMapper implements b11<ResponseBody, String> {
    @Override
    public String apply(ResponseBody body) throws Exception {
        return body.string();
    }
}
