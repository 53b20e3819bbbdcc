/*
 * Base RxJava observer for downloads. onNext and onError are routed to the abstract onResult and
 * onFailure, while subscription and completion are ignored. Progress from the writer is posted to
 * the main thread, and the per-file and batch hooks do nothing unless a subclass overrides them.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Download observer of the Retrofit client: the stream's item goes to onResult(T), its error to
 * onFailure(Throwable). Byte progress arrives as onByteProgress(progress, total) and is passed on, with this
 * observer's tag, to onProgress(tag, total, progress) on the main thread. Batch downloads also report per-file results
 * through onFileResult(tag, result) / onFileError(tag, error) and hand over the per-file observers with onFileObservers(List).
 */
public abstract class DownloadObserver<T> implements Observer<T> {
    /**
     * One main-thread handler is shared by every observer.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read inside the posted runnable when it runs, so a tag changed afterwards also applies to
     * progress that is still pending.
     */
    private Object tag;

    public abstract void onResult(T result);

    public abstract void onFailure(Throwable e);

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The argument order changes on the way through: onByteProgress takes progress then total,
     * while onProgress receives tag, total, then progress.
     */
    public void onByteProgress(final long progress, final long total) {
        // the writer reports from its IO thread; observers update views, so progress goes to the main thread
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onProgress(tag, total, progress);
            }
        });
    }

    /**
     * Does nothing by default; it is called only on the main thread.
     */
    public void onProgress(Object tag, long total, long progress) {
    }

    public void onFileResult(Object tag, T result) {
    }

    public void onFileError(Object tag, Throwable e) {
    }

    public void onFileObservers(List<DownloadObserver> children) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Called for each item, so a stream that emits more than once calls onResult more than
        // once.
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
