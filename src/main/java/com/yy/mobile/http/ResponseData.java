/*
 * Holds one HTTP reply: status code, raw body bytes, header map and a not-modified flag. The
 * shorter constructors fill in status 200 and notModified false, and the byte-only form also uses
 * an empty header map.
 */
package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

public class ResponseData {

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public byte[] data;

    /** Response headers. */
    public final Map<String, String> headers;

    /** True if the response was not modified. */
    public final boolean notModified;

    public ResponseData(byte[] data) {
        this(200, data, Collections.<String, String>emptyMap(), false);
    }

    public ResponseData(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false);
    }

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseData{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", headers=").append(headers);
        sb.append(", notModified=").append(notModified);
        // Logs only the body length, or null, never the body contents.
        sb.append(", dataSize=").append(data == null ? "null" : data.length);
        sb.append('}');
        return sb.toString();
    }
}
