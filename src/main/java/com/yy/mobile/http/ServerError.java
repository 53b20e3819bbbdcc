package com.yy.mobile.http;

/**
 * Indicates that there was an error with the server.
 */
@SuppressWarnings(value = "serial")
public class ServerError extends RequestError {

    /**
     * Keeps the failed response, so responseData is available on this error.
     */
    public ServerError(ResponseData response) {
        super(response);
    }

    public ServerError() {
        super();
    }

    public ServerError(String exceptionMessage) {
        super(exceptionMessage);
    }
}
