/*
 * Adds no fields or logic: both constructors only pass through to the music service's HttpResult,
 * so the two types parse alike.
 */
package com.bi.basesdk.http;

import androidx.annotation.Keep;

/**
 * The server's {code, message, data} answer; the same shape as the music service's HttpResult,
 * which it extends.
 */
@Keep
public class HttpResult<T> extends com.bi.baseapi.music.service.HttpResult<T> {

    public HttpResult() {
    }

    public HttpResult(int code, String message, T data) {
        super(code, message, data);
    }
}
