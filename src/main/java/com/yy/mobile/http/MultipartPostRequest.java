/*
 * Builds an OkHttp multipart/form-data body from the request's parameters; the constructors only
 * pass the listeners, an optional progress listener and an optional retry policy to
 * AbstractUploadRequest.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST sending each request parameter as one part of a multipart/form-data body.
 */
public class MultipartPostRequest<T> extends AbstractUploadRequest<T> {

    public MultipartPostRequest(String url, RequestParam param, ResponseListener<T> listener,
                                ResponseErrorListener errorListener) {
        super(url, param, listener, errorListener);
    }

    public MultipartPostRequest(String url, RequestParam param, ResponseListener<T> listener,
                                ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, param, listener, errorListener, progressListener);
    }

    public MultipartPostRequest(String url, RequestParam param, ResponseListener<T> listener,
                                ResponseErrorListener errorListener, ProgressListener progressListener,
                                RetryPolicy policy) {
        super(url, param, listener, errorListener, progressListener, policy);
    }

    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean empty = true;
        // Each single-valued parameter becomes one form part.
        for (Map.Entry<String, String> e : mRequestParam.getUrlParams().entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
            empty = false;
        }
        for (Map.Entry<String, List<String>> e : mRequestParam.getUrlParamsWithArray().entrySet()) {
            // A repeated parameter becomes one part per value, all under the same name, e.g.
            // ids=[1,2] gives two "ids" parts.
            for (String v : e.getValue()) {
                builder.addFormDataPart(e.getKey(), v);
                empty = false;
            }
        }
        // MultipartBody.Builder.build() throws when no part was added, so a request without
        // parameters sends an empty body with no content type instead.
        if (empty) {
            return RequestBody.create(null, new byte[0]);
        }
        return builder.build();
    }
}
