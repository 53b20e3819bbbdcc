/*
 * Plain data holder for a response code, a message and a typed payload.
 */
package com.yy.mobile.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class Result<T> {

    public int code;
    public String message;
    public T data;

}
