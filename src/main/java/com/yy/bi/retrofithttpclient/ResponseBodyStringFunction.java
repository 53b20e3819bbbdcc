package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.b11;

import okhttp3.ResponseBody;

/**
 * string() reads the whole body into memory and closes it.
 */
class ResponseBodyStringFunction implements b11<ResponseBody, String> {
    @Override
    public String apply(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
