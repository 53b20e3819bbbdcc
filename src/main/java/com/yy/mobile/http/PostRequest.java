/*
 * POST request whose body is a URL-encoded form built from the request parameters. The three
 * constructors only forward to AbstractUploadRequest, with or without a progress listener and a
 * retry policy.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<Response> extends AbstractUploadRequest<Response> {
    public PostRequest(String httpRequest, RequestParam requestParam, ResponseListener<Response> listener, ResponseErrorListener errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
        super(httpRequest, requestParam, listener, errorListener, progressListener, retryPolicy);
    }

    public RequestBody getRequestBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Single-valued parameters are added first, each as one form field.
        for (Map.Entry<String, String> entry : this.mRequestParam.getUrlParams().entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<String>> entry2 : this.mRequestParam.getUrlParamsWithArray().entrySet()) {
            // Only the first value of an array parameter is sent, and empty lists are skipped; for
            // example, ids mapped to 1 and 2 yields the single field ids=1.
            if (entry2.getValue().size() > 0) {
                formBuilder.add(entry2.getKey(), entry2.getValue().get(0));
            }
        }
        return formBuilder.build();
    }

    public PostRequest(String httpRequest, RequestParam requestParam, ResponseListener<Response> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(httpRequest, requestParam, listener, errorListener, progressListener);
    }

    public PostRequest(String httpRequest, RequestParam requestParam, ResponseListener<Response> listener, ResponseErrorListener errorListener) {
        super(httpRequest, requestParam, listener, errorListener);
    }
}
