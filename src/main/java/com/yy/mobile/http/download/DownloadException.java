/*
 * An IOException that carries a failure type and, for HTTP failures, the status code. Static
 * factories build each type, and transformException wraps any throwable. needRetry and getCode
 * derive the retry decision and the reported code from the type and the code.
 */
package com.yy.mobile.http.download;

import java.io.IOException;

/**
 * Why a download failed, and whether trying again may help: network errors, server errors (5xx)
 * and a body of the wrong size are retried; cancellations and other failures are not.
 */
public class DownloadException extends IOException {

    public static final int TYPE_CANCEL = 1;
    public static final int TYPE_CANCEL_INSIDE = 2;
    public static final int TYPE_RESPONSE_SIZE_INVALID = 3;
    public static final int TYPE_HTTP_CODE = 4;
    public static final int TYPE_NETWORK = 5;
    public static final int TYPE_OTHER = 6;

    /**
     * One of the TYPE_ constants; httpCode is 0 for every type except TYPE_HTTP_CODE.
     */
    private final int type;
    private final int httpCode;

    private DownloadException(int type, int httpCode, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
        this.httpCode = httpCode;
    }

    public static DownloadException cancelException() {
        return new DownloadException(TYPE_CANCEL, 0, "download canceled", null);
    }

    public static DownloadException cancelInsideException() {
        return new DownloadException(TYPE_CANCEL_INSIDE, 0, "download canceled inside", null);
    }

    public static DownloadException responseSizeInvalid(String message) {
        return new DownloadException(TYPE_RESPONSE_SIZE_INVALID, 0, message, null);
    }

    public static DownloadException httpCodeException(int code) {
        return new DownloadException(TYPE_HTTP_CODE, code, "http code " + code, null);
    }

    /** The failure as a DownloadException: itself, a cancel, a network error or another error. */
    public static DownloadException transformException(Throwable e) {
        if (e instanceof DownloadException) {
            return (DownloadException) e;
        }
        // Tested before IOException, so a CancelDownloadException maps to TYPE_CANCEL even if it
        // is also an IOException.
        if (e instanceof CancelDownloadException) {
            return new DownloadException(TYPE_CANCEL, 0, e.getMessage(), e);
        }
        if (e instanceof IOException) {
            return new DownloadException(TYPE_NETWORK, 0, e.getMessage(), e);
        }
        // A null argument also lands here, as TYPE_OTHER with a null message.
        return new DownloadException(TYPE_OTHER, 0, e == null ? null : e.getMessage(), e);
    }

    public boolean needRetry() {
        switch (type) {
            case TYPE_NETWORK:
            case TYPE_RESPONSE_SIZE_INVALID:
                return true;
            case TYPE_HTTP_CODE:
                // e.g. 503 is retried, 404 is not.
                return httpCode >= 500;
            default:
                return false;
        }
    }

    /** The result code to report: the HTTP code of an HTTP failure, else minus the type. */
    public int getCode() {
        // e.g. a 404 reports 404, a network error reports -5 and a cancel -1.
        return type == TYPE_HTTP_CODE ? httpCode : -type;
    }

    public int getType() {
        return type;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
