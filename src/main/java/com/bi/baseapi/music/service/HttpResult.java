/*
 * Generic response envelope: a numeric code and message exposed through ResponseStatus, plus a
 * typed payload in data. isReqSuccess treats code 0 as success.
 */
package com.bi.baseapi.music.service;

import androidx.annotation.Keep;

import com.bytedance.bdtracker.ResponseStatus;

import io.objectbox.annotation.Transient;

@Keep
public class HttpResult<T> implements ResponseStatus {
    public int code;
    public String message;

    /**
     * data carries the ObjectBox Transient marker, which excludes it from entity persistence.
     */
    @Transient
    public T data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return message;
    }

    /**
     * Any nonzero code, positive or negative, counts as failure.
     */
    public boolean isReqSuccess() {
        return code == 0;
    }


    public HttpResult() {
    }

    @Override
    public String toString() {
        return "code = " + code + ", message = " + message;
    }

    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
