package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Progress observer of a batch download: a(count) tells how many files the batch has,
 * a(tag, fraction) the progress of one file, from which the mean progress of the batch is
 * worked out and passed to a(float). The batch result goes to a(T), an error to a(Throwable).
 */
public abstract class xs0<T> implements Observer<T> {
    private final Map<Object, Float> fileProgress = new HashMap<>();
    private int count;

    public abstract void a(T result);

    public abstract void a(Throwable e);

    public void a(int count) {
        this.count = count;
    }

    public void a(Object tag, float progress) {
        float sum = 0f;
        synchronized (fileProgress) {
            fileProgress.put(tag, progress);
            for (Float p : fileProgress.values()) {
                sum += p;
            }
        }
        int n = Math.max(count, fileProgress.size());
        a(n > 0 ? sum / n : 0f);
    }

    public void a(float progress) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        a(t);
    }

    @Override
    public void onError(Throwable e) {
        a(e);
    }

    @Override
    public void onComplete() {
    }
}
