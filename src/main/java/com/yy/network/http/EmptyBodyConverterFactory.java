/*
 * A Retrofit converter factory that wraps the next converter in the chain, so a response body
 * whose length is exactly zero becomes null instead of being parsed.
 */
package com.yy.network.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用于处理返回null或者没有内容的情况
 */

public class EmptyBodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // OkHttp reports -1 when the length is unknown, so such bodies still reach the
                // delegate; only an exact 0 yields null.
                return (body.contentLength() == 0) ? null : delegate.convert(body);
            }
        };
    }
}
