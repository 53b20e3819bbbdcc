package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Download observer of the Retrofit client: the stream's item goes to a(T), its error to
 * a(Throwable). Byte progress arrives as a(progress, total) and is passed on, with this
 * observer's tag, to a(tag, total, progress) on the main thread. Batch downloads also report per-file results
 * through a(tag, result) / a(tag, error) and hand over the per-file observers with a(List).
 */
public abstract class us0<T> implements Observer<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Object tag;

    public abstract void a(T result);

    public abstract void a(Throwable e);

    public void b(Object tag) {
        this.tag = tag;
    }

    public void a(final long progress, final long total) {
        // the writer reports from its IO thread; observers update views, so progress goes to the main thread
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                a(tag, total, progress);
            }
        });
    }

    public void a(Object tag, long total, long progress) {
    }

    public void a(Object tag, T result) {
    }

    public void a(Object tag, Throwable e) {
    }

    public void a(List<us0> children) {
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
