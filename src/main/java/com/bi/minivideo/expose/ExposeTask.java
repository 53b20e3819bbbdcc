/*
 * Base for an export job that runs as a Runnable on the export thread and also acts as the
 * ExposeCallback behind its own ExposeResultReceiver. Progress and status results reach the task,
 * which forwards them to the callback from setCallback unless canceled is set. onStart, onSuccess
 * and onError are empty hooks for subclasses, which must call super.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.util.log.MLog;

public abstract class ExposeTask implements Runnable, ExposeCallback {

    public final LocalVideo video;
    public final Handler handler;
    public final ExposeResultReceiver receiver;
    public ExposeCallback callback;
    public boolean canceled = false; //合成过程

    public ExposeTask(LocalVideo video) {
        this.video = video;
        // Binds the receiver to the constructing thread's Looper, so results are delivered there
        // rather than on the thread running the task.
        handler = new Handler(Looper.myLooper());
        receiver = new ExposeResultReceiver(handler);
        receiver.setCallback(this);
    }

    public void setCallback(ExposeCallback cb) {
        this.callback = cb;
    }

    @CallSuper
    public void onStart() {
    }

    @Override
    @CallSuper
    public void onProgress(int progress) {
        MLog.info("ExposeTask", "onProgress " + progress + "isCancel() " + isCanceled());
        if (isCanceled()) {
            return;
        }
        MLog.info("ExposeTask", "onProgress callback == null " + (callback == null));
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    @CallSuper
    public void onStatus(int event, Bundle extras) {
        if (isCanceled()) {
            return;
        }
        if (callback != null) {
            callback.onStatus(event, extras);
        }
    }

    @CallSuper
    public void onSuccess(Bundle extras) {
    }

    @CallSuper
    public void onError() {
    }

    public boolean isCanceled() {
        return canceled;
    }
}
