/*
 * RequestError thrown for 401 and 403; the ResponseData form keeps status, body and headers for
 * the handler.
 */
package com.yy.mobile.http;

/**
 * The server refused the request's credentials (HTTP 401/403).
 */
public class AuthFailureError extends RequestError {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(ResponseData response) {
        super(response);
    }
}
