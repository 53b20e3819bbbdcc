/*
 * Base for POST requests: it keeps a parameter set that is never null and always reports POST,
 * while subclasses supply the OkHttp body. The one body serves both network paths: BaseRequest's
 * OkHttp call posts getRequestBody directly, and getPostEntity copies it into a byte entity for
 * BaseNetwork. No cache is passed to BaseRequest, so these requests never read or store cache
 * entries.
 */
package com.yy.mobile.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.RequestBody;
import okio.Buffer;

/**
 * A POST carrying request parameters; subclasses build the body. The answer is the body text.
 */
public abstract class AbstractUploadRequest<T> extends BaseRequest<T> {

    protected RequestParam mRequestParam;

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
                                 ResponseErrorListener errorListener) {
        this(url, requestParam, listener, errorListener, null);
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
                                 ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(null, url, listener, errorListener, progressListener);
        // A missing parameter set becomes an empty DefaultRequestParam, so subclasses can read
        // mRequestParam without null checks.
        mRequestParam = requestParam != null ? requestParam : new DefaultRequestParam();
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
                                 ResponseErrorListener errorListener, ProgressListener progressListener,
                                 RetryPolicy retryPolicy) {
        this(url, requestParam, listener, errorListener, progressListener);
        // A null policy keeps the DefaultRetryPolicy that BaseRequest already created.
        if (retryPolicy != null) {
            mRetryPolicy = retryPolicy;
        }
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public abstract RequestBody getRequestBody();

    /** The same body as {@link #getRequestBody()}, for an Apache HttpClient network. */
    @Override
    public HttpEntity getPostEntity() {
        RequestBody body = getRequestBody();
        if (body == null) {
            return null;
        }
        try {
            // The body is written once into an in-memory buffer, so the whole upload is held as
            // one byte array.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            ByteArrayEntity entity = new ByteArrayEntity(buffer.readByteArray());
            // The content type is copied only when the body declares one.
            if (body.contentType() != null) {
                entity.setContentType(body.contentType().toString());
            }
            return entity;
        } catch (IOException e) {
            // On a write failure the entity is null, so BaseNetwork's post gets no body.
            HttpLog.e(e, "build post entity failed");
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseDataToResponse(ResponseData response) {
        String parsed;
        try {
            // The charset comes from the response headers; if the JVM doesn't support it, the
            // platform default charset decodes the bytes instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The text is the result with no cache entry, and the cast assumes T is String.
        mResponse = (Response<T>) Response.success(parsed, null);
    }
}
