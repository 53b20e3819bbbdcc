/*
 * Contract of a request handled by a RequestProcessor. It carries url, method, headers, cache key,
 * priority, retry policy and tag, runs through execute, and reports its outcome through
 * postResponse, postError and postProgress. Extending Comparable lets a queue order requests.
 */
package com.yy.mobile.http;

import org.apache.http.HttpEntity;

import java.util.Map;

/**
 * An HTTP request run by a RequestProcessor; its answer is delivered to its listeners on the
 * processor's handler.
 */
public interface Request<T> extends Comparable<Request<T>> {

    /** Order in the queue: higher first, equal ones in the order they were added. */
    enum Priority {
        /**
         * Constants are declared from low to high, so ordinal and enum compareTo rank IMMEDIATE
         * above HIGH.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    interface Method {
        /**
         * Plain int codes rather than an enum; getMethod returns one of them.
         */
        int GET = 0;
        int POST = 1;
    }

    int getMethod();

    String getUrl();

    /** The cache key. */
    String getKey();

    Map<String, String> getHeaders();

    /** The body for a POST sent through an Apache HttpClient network. */
    HttpEntity getPostEntity();

    Priority getPriority();

    void setPriority(Priority priority);

    RetryPolicy getRetryPolicy();

    void setRetryPolicy(RetryPolicy retryPolicy);

    void setCacheController(CacheController cacheController);

    void setNetwork(BaseNetwork network);

    Object getTag();

    void setTag(Object tag);

    int getSequence();

    void setSequence(int sequence);

    void setRequestProcessor(RequestProcessor processor);

    void cancel();

    boolean isCanceled();

    /** Runs the request on the calling thread (cache, then network) and delivers its answer. */
    void execute();

    void parseDataToResponse(ResponseData data);

    Response<T> getResponse();

    void postResponse();

    void postError(RequestError error);

    void postProgress(ProgressInfo info);

    void finish(String tag);
}
