/*
 * Checked exception for a failed HTTP request that may carry the ResponseData that caused it, plus
 * free-form diagnostics in extendMsg. Every constructor except the ResponseData one leaves
 * responseData null, so callers must check it before reading a status code or body.
 */
package com.yy.mobile.http;

import java.util.HashMap;
import java.util.Map;

public class RequestError extends Exception {

    /**
     * Keyed by the four name constants below; toString reads only those keys and prints null for
     * any key that was never put.
     */
    public Map<String, Object> extendMsg = new HashMap<String, Object>();

    public static final String localIP = "localIP";
    public static final String localDNS = "localDNS";
    public static final String serverIP = "serverIP";
    public static final String requestUrl = "requestUrl";

    /** The network response associated with this error, if available. */
    public final ResponseData responseData;

    public RequestError() {
        this.responseData = null;
    }

    public RequestError(String exceptionMessage) {
        super(exceptionMessage);
        this.responseData = null;
    }

    public RequestError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        this.responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        this.responseData = null;
    }

    public RequestError(ResponseData response) {
        super();
        this.responseData = response;
    }

    @Override
    public String toString() {
        return "error:" + super.toString() + " " + "localIP:" + extendMsg.get(localIP) + " localDNS:" + extendMsg.get(localDNS) + " serverIP:" + extendMsg.get(serverIP) + " requestUrl" + extendMsg.get(requestUrl) + " ";
    }
}
