/*
 * A serializable response envelope with an integer code, a message and a typed payload.
 */
package com.yy.network.http.respon;

import java.io.Serializable;

public class HttpResponse<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
