/*
 * Carries one request through its life as a dispatcher thread runs execute(): check cancellation,
 * try the cache, fetch with retries, parse, store, then deliver. Results and errors all go through
 * postResponse, which posts to the processor's Handler (or runs inline when there is none) and,
 * after a final delivery, calls finish so the processor stops tracking the request. mResponse is
 * the state shared between parseDataToResponse, which subclasses implement to set it, and
 * delivery. compareTo sets the order in the processor's queue.
 */
package com.yy.mobile.http;

import android.os.Handler;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A request that reads its answer from the cache when it is fresh and otherwise fetches it with
 * OkHttp (or with the network set on it), trying again as its retry policy allows. Subclasses
 * turn the bytes into their result in {@link #parseDataToResponse(ResponseData)}.
 */
public abstract class BaseRequest<T> implements Request<T> {

    protected final Cache mCache;
    protected final String mUrl;
    protected ResponseListener<T> mSuccessListener;
    protected ResponseErrorListener mErrorListener;
    protected ProgressListener mProgressListener;
    protected final Map<String, String> mHeaders = new HashMap<>();
    protected Priority mPriority = Priority.NORMAL;
    /**
     * Each request gets its own policy object, since the retry loop asks it for the current retry
     * count and timeout on every attempt.
     */
    protected RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    protected CacheController mCacheController;
    /**
     * When set, fetches go through this network instead of OkHttp, and no If-None-Match header is
     * added.
     */
    protected BaseNetwork mNetwork;
    protected Object mTag;
    /**
     * Set by the processor on add; breaks ties between equal priorities in compareTo.
     */
    protected int mSequence;
    protected RequestProcessor mRequestProcessor;
    /**
     * Atomic because cancel is called from other threads while the dispatcher and delivery check
     * it.
     */
    protected final AtomicBoolean mCanceled = new AtomicBoolean(false);
    /**
     * Written by parseDataToResponse or postError and read by postResponse.
     */
    protected Response<T> mResponse;

    public BaseRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        this(cache, url, listener, errorListener, null);
    }

    public BaseRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener,
                       ProgressListener progressListener) {
        mCache = cache;
        mUrl = url;
        mSuccessListener = listener;
        mErrorListener = errorListener;
        mProgressListener = progressListener;
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getKey() {
        return mUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public HttpEntity getPostEntity() {
        return null;
    }

    /** The OkHttp body of a POST; null for a GET. */
    public RequestBody getRequestBody() {
        return null;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public void setNetwork(BaseNetwork network) {
        mNetwork = network;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public void setRequestProcessor(RequestProcessor processor) {
        mRequestProcessor = processor;
    }

    @Override
    public void cancel() {
        mCanceled.set(true);
    }

    @Override
    public boolean isCanceled() {
        return mCanceled.get();
    }

    @Override
    public Response<T> getResponse() {
        return mResponse;
    }

    /** Only GETs that have a cache are cached. */
    protected boolean shouldCache() {
        return mCache != null && getMethod() == Method.GET;
    }

    @Override
    public void execute() {
        // A request canceled while waiting is released here without calling either listener.
        if (isCanceled()) {
            finish("canceled-before-run");
            return;
        }
        Cache.Entry cached = null;
        if (shouldCache()) {
            // The controller may replace or adjust the stored entry, e.g. extend its lifetimes,
            // before freshness is judged; a null return skips the cache.
            cached = mCache.get(getKey());
            if (cached != null && mCacheController != null) {
                cached = mCacheController.onIntercept(this, cached);
            }
            // An entry past ttl is not delivered but stays in cached, so its etag is still sent
            // below.
            if (cached != null && !cached.isExpired()) {
                parseDataToResponse(new ResponseData(200, cached.data, cached.responseHeaders, true));
                // A cached body that fails to parse is not delivered; the request falls through to
                // the network.
                if (mResponse != null && mResponse.isSuccess()) {
                    // Within softTtl the cached answer is final and no fetch happens.
                    if (!cached.refreshNeeded()) {
                        HttpLog.v("cache hit %s", getKey());
                        postResponse();
                        return;
                    }
                    // Past softTtl the cached answer goes out as intermediate, leaving the request
                    // open, and the fetch below follows, so listeners may hear twice.
                    mResponse.intermediate = true;
                    postResponse();
                }
            }
        }
        try {
            ResponseData data = performRequest(cached);
            // A 304 is rebuilt as a 200 with the cached body and headers, so parsing sees a normal
            // response.
            if (data.notModified && cached != null) {
                data = new ResponseData(200, cached.data, cached.responseHeaders, true);
            }
            parseDataToResponse(data);
            // Only a successful parse that produced a cache entry is stored, and only for requests
            // that cache at all.
            if (mResponse != null && mResponse.isSuccess() && shouldCache() && mResponse.cacheEntry != null) {
                mCache.put(getKey(), mResponse.cacheEntry);
            }
            // A subclass that leaves mResponse null still yields an error delivery rather than
            // silence.
            if (mResponse == null) {
                mResponse = Response.error(new ServerError("no response parsed"));
            }
            // Forcing intermediate false makes this delivery final, so postResponse calls finish.
            mResponse.intermediate = false;
            postResponse();
        } catch (RequestError e) {
            postError(e);
        } catch (Exception e) {
            HttpLog.e(e, "Unhandled exception %s", e.toString());
            postError(new RequestError(e));
        }
    }

    /** Fetches the response, trying again while the retry policy allows. */
    protected ResponseData performRequest(Cache.Entry cached) throws RequestError {
        // Loops until a fetch succeeds, a ServerError below 500 is rethrown, or the policy's retry
        // call throws; each pass reads the policy's current timeout anew.
        while (true) {
            try {
                if (mNetwork != null) {
                    return mNetwork.performRequest(this);
                }
                return performOkHttpRequest(cached);
            } catch (RequestError e) {
                // Client-side statuses under 500 fail at once; 5xx, network, no-connection and
                // auth errors all go to the retry policy.
                if (e instanceof ServerError && e.responseData != null && e.responseData.statusCode < 500) {
                    throw e;
                }
                // The URL is recorded on the error so whoever receives it can tell which request
                // failed.
                e.extendMsg.put(RequestError.requestUrl, getUrl());
                mRetryPolicy.retry(e);
                HttpLog.i("retry %s, count %d", getUrl(), mRetryPolicy.getCurrentRetryCount());
            }
        }
    }

    private ResponseData performOkHttpRequest(Cache.Entry cached) throws RequestError {
        // The shared basic client is copied with per-attempt timeouts; newBuilder keeps its
        // connection pool and other settings.
        OkHttpClient base = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_BASIC);
        int timeout = mRetryPolicy.getCurrentTimeout();
        OkHttpClient client = base.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(getUrl());
        for (Map.Entry<String, String> h : getHeaders().entrySet()) {
            // Headers with a null name or value are skipped because the OkHttp builder rejects
            // nulls.
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        if (cached != null) {
            // The etag makes the request conditional, so an unchanged resource comes back as 304
            // with no body to read.
            if (cached.etag != null) {
                builder.header("If-None-Match", cached.etag);
            }
        }
        if (getMethod() == Method.POST) {
            RequestBody body = getRequestBody();
            // A POST with no body still sends an empty one, since OkHttp requires a body for POST.
            builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
        }
        okhttp3.Response response = null;
        try {
            response = client.newCall(builder.build()).execute();
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            int code = response.code();
            // A 304 returns the cached bytes flagged not-modified without reading the response
            // body.
            if (code == 304) {
                return new ResponseData(304, cached == null ? null : cached.data, headers, true);
            }
            byte[] data = readBody(response.body());
            ResponseData responseData = new ResponseData(code, data, headers, false);
            // Unlike BaseNetwork, 304 has already returned here, so the range check catches every
            // other non-2xx status.
            if (code == 401 || code == 403) {
                throw new AuthFailureError(responseData);
            }
            if (code < 200 || code > 299) {
                throw new ServerError(responseData);
            }
            return responseData;
        } catch (SocketTimeoutException e) {
            throw new NetworkError(e);
        } catch (java.net.UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            // Closing releases the connection on every path, including the thrown errors above.
            if (response != null) {
                response.close();
            }
        }
    }

    private byte[] readBody(ResponseBody body) throws IOException {
        if (body == null) {
            return new byte[0];
        }
        // contentLength is -1 when unknown; then the buffer starts at 1024 bytes and progress
        // reports the bytes so far as the total, e.g. after one 4096-byte read it is 4096 of 4096.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? (int) total : 1024);
        byte[] buffer = new byte[4096];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            // One progress event is posted per read chunk, each as its own Handler message.
            if (mProgressListener != null) {
                postProgress(new ProgressInfo(done, total > 0 ? total : done));
            }
        }
        return out.toByteArray();
    }

    private void deliver(Runnable runnable) {
        // Without a processor or Handler, callbacks run on the calling thread, normally the
        // dispatcher.
        Handler handler = mRequestProcessor == null ? null : mRequestProcessor.getHandler();
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void postResponse() {
        // The response and its intermediate flag are captured now because execute may replace
        // mResponse with the network result before this runnable runs.
        final Response<T> response = mResponse;
        final boolean intermediate = response != null && response.intermediate;
        deliver(new Runnable() {
            @Override
            public void run() {
                // A cancel after the work but before delivery suppresses both listeners and still
                // releases the request.
                if (isCanceled()) {
                    finish("canceled-at-delivery");
                    return;
                }
                if (response != null && response.isSuccess()) {
                    if (mSuccessListener != null) {
                        mSuccessListener.onResponse(response.result);
                    }
                } else if (mErrorListener != null) {
                    // A null response gets a generic RequestError in its place.
                    mErrorListener.onErrorResponse(response == null ? new RequestError("no response") : response.error);
                }
                // Intermediate cache deliveries leave the request open for the network result.
                if (!intermediate) {
                    finish("done");
                }
            }
        });
    }

    @Override
    public void postError(RequestError error) {
        // Replacing mResponse drops any parsed result, so the error is what gets delivered.
        mResponse = Response.error(error);
        postResponse();
    }

    @Override
    public void postProgress(final ProgressInfo info) {
        if (mProgressListener == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time since the request may be canceled after the post.
                if (!isCanceled() && mProgressListener != null) {
                    mProgressListener.onProgress(info);
                }
            }
        });
    }

    @Override
    public void finish(String tag) {
        // The tag is only descriptive; finishing removes the request from its processor's tracked
        // set.
        if (mRequestProcessor != null) {
            mRequestProcessor.finish(this);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // Higher priority sorts first: for HIGH against NORMAL, 1 − 2 = −1. Equal priorities fall
        // back to sequence, so the earlier add runs first, e.g. 5 before 9.
        return left == right ? getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return getClass().getName() + "{url='" + mUrl + "', priority=" + mPriority + ", sequence=" + mSequence + '}';
    }
}
