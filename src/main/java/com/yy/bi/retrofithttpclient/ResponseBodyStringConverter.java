package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.b11;

import okhttp3.ResponseBody;

/**
 * Uses string(), which consumes the body, so it can be read only once.
 */
class ResponseBodyStringConverter implements b11<ResponseBody, String> {
    @Override
    public String apply(ResponseBody body) throws Exception {
        return body.string();
    }
}
