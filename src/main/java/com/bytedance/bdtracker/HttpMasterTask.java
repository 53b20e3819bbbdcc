/*
 * Differs from HttpRequestTask only in how completion is reported. It passes no CompleteListener
 * to the base class and overrides done() to tell its DoneListener, with the task id and the task
 * itself.
 */
package com.bytedance.bdtracker;

import com.yy.network.util.CachePolicy;

import retrofit2.Call;

/**
 * The request task of HttpMasterV2 and HttpMasterV3; runs like HttpRequestTask and tells its own listener when
 * done.
 */
public class HttpMasterTask extends HttpRequestTask {

    /** Told once when the task is done. */
    public interface DoneListener {
        void onTaskDone(long taskId, HttpMasterTask task);
    }

    private final DoneListener doneListener;

    public HttpMasterTask(long taskId, Call call, ApiRequest request, CachePolicy cachePolicy, HttpResponseListener listener, DoneListener doneListener) {
        super(taskId, call, request, cachePolicy, listener, null);
        this.doneListener = doneListener;
    }

    @Override
    protected void done() {
        // A null DoneListener makes done() do nothing.
        if (doneListener != null) {
            doneListener.onTaskDone(taskId, this);
        }
    }
}
