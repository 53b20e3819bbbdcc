/*
 * Sends a Request through the shared Apache client and turns the reply into ResponseData or a
 * RequestError. performRequest asks createHttpRequest for the HTTP message, applies headers and
 * the retry policy's current timeout, executes, and classifies the status code. BaseRequest calls
 * it instead of OkHttp when a network is set on the request, and hands the errors it throws to the
 * retry loop.
 */
package com.yy.mobile.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a request with the shared Apache HttpClient. Subclasses may build the HTTP request
 * differently (e.g. switch host on a retry).
 */
public class BaseNetwork {

    /** Builds the HTTP request for a request, with the extra headers to add. */
    @SuppressWarnings("deprecation")
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
        // Only POST gets a body, taken from getPostEntity; every other method is sent as a GET.
        if (request.getMethod() == Request.Method.POST) {
            HttpPost post = new HttpPost(request.getUrl());
            post.setEntity(request.getPostEntity());
            return post;
        }
        return new HttpGet(request.getUrl());
    }

    @SuppressWarnings("deprecation")
    public ResponseData performRequest(Request<?> request) throws RequestError {
        // Subclasses may fill this map in createHttpRequest; it is applied after the request's own
        // headers, and setHeader replaces, so these win on a clash.
        Map<String, String> headers = new HashMap<>();
        HttpUriRequest httpRequest = createHttpRequest(request, headers);
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            httpRequest.setHeader(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            httpRequest.setHeader(h.getKey(), h.getValue());
        }
        HttpParams params = httpRequest.getParams();
        // The timeout is read per attempt, so a policy that raises it on retry gives each later
        // attempt longer.
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        try {
            HttpResponse response = BaseHttpClient.getHttpClient().execute(httpRequest);
            int code = response.getStatusLine().getStatusCode();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Header header : response.getAllHeaders()) {
                responseHeaders.put(header.getName(), header.getValue());
            }
            HttpEntity entity = response.getEntity();
            // A reply without an entity yields an empty array rather than null.
            byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            // A 304 is flagged not-modified; BaseRequest then substitutes the cached body.
            ResponseData responseData = new ResponseData(code, data, responseHeaders, code == 304);
            // Auth statuses are checked first, so 401 and 403 never become ServerError; any other
            // status outside 200–299 except 304 does, e.g. 404 or 500.
            if (code == 401 || code == 403) {
                throw new AuthFailureError(responseData);
            }
            if (code != 304 && (code < 200 || code > 299)) {
                throw new ServerError(responseData);
            }
            return responseData;
        } catch (SocketTimeoutException e) {
            throw new NetworkError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        }
    }
}
