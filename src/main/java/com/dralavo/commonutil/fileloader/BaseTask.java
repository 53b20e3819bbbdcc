/*
 * Common base for queued transfer threads. It holds the HTTP client, the owning queue, the
 * progress value and the cancel flag, and it routes the four listener callbacks either through a
 * Handler or straight on the worker thread. Subclasses do the transfer in run(), call these
 * callbacks along the way, and hand the task back to the queue when they end.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

/**
 * The queue runs each task as a Runnable on its own thread pool, so the Thread side is never
 * started.
 */
public class BaseTask extends Thread implements Runnable {

    protected OkHttpClient client;
    /**
     * Subclasses call remove and then startNext on this queue when they finish, which frees the
     * key and starts another pending task.
     */
    public DownloadQueue engine;
    // 当前进度
    public int progress = 0;
    // 是否已经被取消
    public volatile boolean cancelled = false;

    /**
     * Callbacks are posted here only when callbackOnMain is true and this is non-null; otherwise
     * they run on the transfer thread.
     */
    public Handler handler;

    // url or local path
    public String taskKey;

    public boolean callbackOnMain = true;

    /**
     * The queue may replace this listener for a duplicate request, or null it on cancel, from
     * another thread.
     */
    public DownloadListener2 listener;

    public BaseTask(OkHttpClient client, DownloadQueue engine, Handler handler, String key, boolean callbackOnMain,
                    DownloadListener2 listener) {
        this.client = client;
        this.engine = engine;
        this.handler = handler;
        this.taskKey = key;
        this.callbackOnMain = callbackOnMain;
        this.listener = listener;
    }

    /**
     * The listener is read inside the posted runnable, so a listener that is cleared before the
     * post runs receives nothing.
     */
    protected void onStart(final String key) {
        if (callbackOnMain && handler != null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onStart3(key);
                }
            });
        } else {
            if (listener != null) {
                listener.onStart3(key);
            }
        }
    }

    protected void onSuccess(final String key, final String result) {
        if (callbackOnMain && handler != null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSuccess(key, result);
                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess(key, result);
            }
        }
    }

    protected void onFailure(final String key, final String reason) {
        if (callbackOnMain && handler != null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onFailure(key, reason);
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(key, reason);
            }
        }
    }

    protected void onProgress(final String key, final int percent) {
        if (callbackOnMain && handler != null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onProgress(key, percent);
                }
            });
        } else {
            if (listener != null) {
                listener.onProgress(key, percent);
            }
        }

    }

    /**
     * Only sets the flag; a subclass must poll it during its work for it to have any effect.
     */
    public void cancel() {
        cancelled = true;
    }
}
