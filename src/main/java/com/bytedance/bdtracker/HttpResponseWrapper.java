/*
 * Holds the state of one HTTP response: status code and message, URL, headers, body bytes or file,
 * redirect and cache flags, a retry count, and an open stream to release. Setters return this so
 * calls can be chained. markHeadersSent and resetResponse move the object between a "headers
 * received" state and a cleared state, and both refresh the timestamp. close is the one place the
 * held Closeable is released.
 */
package com.bytedance.bdtracker;

import java.io.Closeable;
import java.io.File;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import com.androidquery.util.AQUtility;

public class HttpResponseWrapper {
    /**
     * Raw response bytes as set by setBody. Stays null until a body is stored.
     */
    private byte[] body;
    private boolean headersSent;
    private String url;
    private File file;
    private boolean cached;
    private String statusMessage;
    private boolean redirect;
    private long timestamp;
    /**
     * Headers in server order. getHeader scans this array and returns the first name match.
     */
    private Header[] headers;
    /**
     * Stream or connection still open for this response. It is released and dropped by close,
     * which resetResponse also calls.
     */
    private Closeable closeable;

    private int statusCode;
    private int retryCount;

    /**
     * A fresh response starts as 200 "OK" with one retry and a creation timestamp.
     */
    public HttpResponseWrapper() {
        this.statusCode = 200;
        this.statusMessage = "OK";
        new Date();
        this.retryCount = 1;
        this.timestamp = System.currentTimeMillis();
    }

    public HttpResponseWrapper setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    protected HttpResponseWrapper setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    protected HttpResponseWrapper setDate(Date date) {
        return this;
    }

    public HttpResponseWrapper setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    protected HttpResponseWrapper setClient(DefaultHttpClient client) {
        return this;
    }

    protected HttpResponseWrapper setContext(HttpContext context) {
        return this;
    }

    protected HttpResponseWrapper setStreaming(boolean streaming) {
        return this;
    }

    protected byte[] getBody() {
        return this.body;
    }

    protected boolean isHeadersSent() {
        return this.headersSent;
    }

    public String getUrl() {
        return this.url;
    }

    protected File getFile() {
        return this.file;
    }

    protected boolean isCached() {
        return this.cached;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    protected boolean isRedirect() {
        return this.redirect;
    }

    protected HttpResponseWrapper setContentType(String type) {
        return this;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Clears the headers-sent flag and releases any open stream so the object can be reused for
     * another attempt. The body, file, URL and status are left as they were.
     */
    protected HttpResponseWrapper resetResponse() {
        this.timestamp = System.currentTimeMillis();
        this.headersSent = false;
        this.close();
        return this;
    }

    protected HttpResponseWrapper setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Receiving headers also clears the redirect flag, so a later setRedirect(true) must come
     * after this call to take effect.
     */
    public HttpResponseWrapper markHeadersSent() {
        this.timestamp = System.currentTimeMillis();
        this.headersSent = true;
        this.redirect = false;
        return this;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    protected HttpResponseWrapper setRedirect(boolean redirect) {
        this.redirect = redirect;
        return this;
    }

    protected HttpResponseWrapper setHeaders(Header[] headers) {
        this.headers = headers;
        return this;
    }

    protected void setCloseable(Closeable closeable) {
        this.closeable = closeable;
    }

    /**
     * The lookup ignores case, as HTTP header names do. With duplicate headers, only the first
     * value is returned. No headers at all, or no match, gives null.
     */
    public String getHeader(String name) {
        if (this.headers == null) {
            return null;
        }
        for (int i = 0; i < this.headers.length; ++i) {
            if (name.equalsIgnoreCase(this.headers[i].getName())) {
                return this.headers[i].getValue();
            }
        }
        return null;
    }

    /**
     * Setting the field to null after closing makes a second close, or a later resetResponse, a
     * no-op for the stream already released.
     */
    public void close() {
        AQUtility.close(this.closeable);
        this.closeable = null;
    }

    protected HttpResponseWrapper setBody(byte[] body) {
        this.body = body;
        return this;
    }

    protected HttpResponseWrapper setFile(File file) {
        this.file = file;
        return this;
    }
}
