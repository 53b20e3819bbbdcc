package com.bytedance.bdtracker;

import com.yy.network.util.CachePolicy;

import retrofit2.Call;

/**
 * The request task of HttpMasterV2 and HttpMasterV3; runs like lw0 and tells its own listener when
 * done.
 */
public class mw0 extends lw0 {

    /** Told once when the task is done. */
    public interface f {
        void a(long taskId, mw0 task);
    }

    private final f doneListener;

    public mw0(long taskId, Call call, kw0 request, CachePolicy cachePolicy, hw0 listener, f doneListener) {
        super(taskId, call, request, cachePolicy, listener, null);
        this.doneListener = doneListener;
    }

    @Override
    protected void done() {
        if (doneListener != null) {
            doneListener.a(taskId, this);
        }
    }
}
