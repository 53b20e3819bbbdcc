/*
 * RequestError subtype for network failures, built empty, from a cause, or from response data.
 */
package com.yy.mobile.http;

public class NetworkError extends RequestError {

    public NetworkError() {
    }

    public NetworkError(Throwable t) {
        super(t);
    }

    public NetworkError(ResponseData response) {
        super(response);
    }
}
