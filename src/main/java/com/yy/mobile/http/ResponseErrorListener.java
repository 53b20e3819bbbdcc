/*
 * Callback receiving the RequestError when a request fails.
 */
package com.yy.mobile.http;

public interface ResponseErrorListener {
    void onErrorResponse(RequestError error);
}
