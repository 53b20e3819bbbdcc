/*
 * Adapts an RxJava Observer for batch downloads: onNext and onError forward to the abstract result
 * and failure hooks, while per-file progress is kept in a map keyed by tag and averaged on each
 * report.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Progress observer of a batch download: setFileCount(count) tells how many files the batch has,
 * onFileProgress(tag, fraction) the progress of one file, from which the mean progress of the batch is
 * worked out and passed to onProgress(float). The batch result goes to onResult(T), an error to onFailure(Throwable).
 */
public abstract class BatchProgressObserver<T> implements Observer<T> {
    private final Map<Object, Float> fileProgress = new HashMap<>();
    private int count;

    public abstract void onResult(T result);

    public abstract void onFailure(Throwable e);

    public void setFileCount(int count) {
        this.count = count;
    }

    /**
     * Worked example: count 3, tag A at 1.0 and tag B at 0.5 give a sum of 1.5 over max(3, 2) = 3,
     * so 0.5; files not yet reported weigh as 0, and a repeated tag replaces its old value.
     */
    public void onFileProgress(Object tag, float progress) {
        float sum = 0f;
        synchronized (fileProgress) {
            fileProgress.put(tag, progress);
            for (Float p : fileProgress.values()) {
                sum += p;
            }
        }
        int n = Math.max(count, fileProgress.size());
        onProgress(n > 0 ? sum / n : 0f);
    }

    public void onProgress(float progress) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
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
