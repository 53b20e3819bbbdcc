/*
 * Generic response with a code, a message and a typed result; isSuccess is true only when code is
 * 0.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ResponseResult<T> implements Serializable {

    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }
}
