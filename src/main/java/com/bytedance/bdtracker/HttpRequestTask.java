/*
 * start() branches on the cache policy. ONLY_CACHE answers from the cache or with an unknown error
 * and finishes. CACHE_PRIORITY falls back to the network on a miss, CACHE_NET may deliver both a
 * cached and a network result, and any other policy goes straight to the network. Each path ends
 * in one done() call, made from the network callback when a request was enqueued. sCache is
 * static, so the non-null data of one task's successful response feeds later tasks with the same
 * URL.
 */
package com.bytedance.bdtracker;

import com.yy.network.http.respon.ApiError;
import com.yy.network.http.respon.HttpResponse;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;
import com.yy.network.util.NetworkUtils2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One request task of HttpMaster: runs the call by its cache policy, hands the result to the
 * listener and tells the owner when it is done. Successful responses are kept in a memory cache
 * keyed by the request URL, which the cache policies read.
 */
public class HttpRequestTask {

    /** Told once when the task is done. */
    public interface CompleteListener {
        void onTaskComplete(long taskId, HttpRequestTask task);
    }

    /**
     * Shared by all tasks across threads, hence a concurrent map; nothing in this class removes
     * entries.
     */
    static final Map<String, Object> sCache = new ConcurrentHashMap<>();

    protected final long taskId;
    private final Call call;
    private final ApiRequest request;
    private final CachePolicy cachePolicy;
    private final HttpResponseListener listener;
    private final CompleteListener completeListener;
    /**
     * Written by cancel() and read in the network callbacks; volatile makes the write visible
     * there.
     */
    private volatile boolean canceled;

    public HttpRequestTask(long taskId, Call call, ApiRequest request, CachePolicy cachePolicy, HttpResponseListener listener, CompleteListener completeListener) {
        this.taskId = taskId;
        this.call = call;
        this.request = request;
        // A null policy becomes ONLY_NET, which start() handles in its default network-only
        // branch.
        this.cachePolicy = cachePolicy == null ? CachePolicy.ONLY_NET : cachePolicy;
        this.listener = listener;
        this.completeListener = completeListener;
    }

    /** Cancels the call; nothing is delivered afterwards. */
    public void cancel() {
        canceled = true;
        // The flag is set before the call is cancelled, so a callback racing with it finds the
        // flag and delivers nothing; done() is still called from onFailure.
        call.cancel();
    }

    /** Starts the task. */
    public void start() {
        switch (cachePolicy) {
            case ONLY_CACHE:
                // A miss under ONLY_CACHE reports an unknown error marked as coming from the
                // cache, and the task ends without touching the network.
                if (!deliverCache()) {
                    deliverError(DataFrom.Cache, ApiError.unknownError());
                }
                done();
                break;
            case CACHE_PRIORITY:
                if (deliverCache()) {
                    done();
                } else {
                    fetchNet();
                }
                break;
            case CACHE_NET:
                // Under CACHE_NET the listener can hear twice: cached data first, if any, then the
                // network result.
                deliverCache();
                fetchNet();
                break;
            default:
                fetchNet();
                break;
        }
    }

    private String cacheKey() {
        // The key is the full request URL with its query, so two requests to the same URL share
        // one entry whatever their bodies.
        return call.request().url().toString();
    }

    @SuppressWarnings("unchecked")
    private boolean deliverCache() {
        Object data = sCache.get(cacheKey());
        // Returns whether cached data existed even when cancel suppressed delivery, so start()
        // still counts it as a hit.
        if (data == null) {
            return false;
        }
        if (!canceled && listener != null) {
            listener.onSuccess(DataFrom.Cache, data);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void deliverError(DataFrom from, ApiError error) {
        if (!canceled && listener != null) {
            listener.onError(from, error);
        }
    }

    @SuppressWarnings("unchecked")
    private void fetchNet() {
        // When offline, reports a network error and finishes at once without enqueueing the call.
        if (!NetworkUtils2.isNetworkAvailable()) {
            deliverError(DataFrom.Net, ApiError.networkError());
            done();
            return;
        }
        call.enqueue(new Callback<HttpResponse>() {
            @Override
            public void onResponse(Call<HttpResponse> c, Response<HttpResponse> response) {
                HttpResponse body = response.body();
                if (response.isSuccessful() && body != null) {
                    // A transport success with a negative business code becomes an ApiError
                    // carrying that code and message.
                    if (body.code >= 0) {
                        // Null data is passed to the listener but never cached: ConcurrentHashMap
                        // rejects null values, and a null from get() is how deliverCache detects a
                        // miss.
                        if (body.data != null) {
                            // Caching happens even after cancel; only delivery to the listener
                            // checks the flag.
                            sCache.put(cacheKey(), body.data);
                        }
                        if (!canceled && listener != null) {
                            listener.onSuccess(DataFrom.Net, body.data);
                        }
                    } else {
                        deliverError(DataFrom.Net, new ApiError(body.code, body.msg));
                    }
                } else {
                    ApiError error = ApiError.fromResponse(response);
                    // For a failed status or an empty body, uses the error parsed from the
                    // response, or a service error when none could be parsed.
                    deliverError(DataFrom.Net, error != null ? error : ApiError.serviceError());
                }
                done();
            }

            @Override
            public void onFailure(Call<HttpResponse> c, Throwable t) {
                deliverError(DataFrom.Net, ApiError.networkError());
                done();
            }
        });
    }

    /**
     * Overridden by HttpMasterTask; this version tells the CompleteListener, if there is one.
     */
    protected void done() {
        if (completeListener != null) {
            completeListener.onTaskComplete(taskId, this);
        }
    }
}
