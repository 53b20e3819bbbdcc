/*
 * Callback receiving a request's parsed result of type T on success.
 */
package com.yy.mobile.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}
