package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.DownloadObserver;
import com.bytedance.bdtracker.xs0;

import io.reactivex.disposables.Disposable;

/**
 * Registers the request under tag and passes subscription and progress on to the wrapped
 * observers.
 */
class DownloadProgressObserver extends xs0 {
    xs0 progressObserver;
    DownloadObserver observer;
    Object tag;
    RetrofitClientManager manager;

    @Override
    public void a(Object result) {
        // Throws ClassCastException if result is not a String.
        handleString((String) result);
    }

    public void handleString(String result) {

    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        manager.addRequest(tag, d);

        if (progressObserver != null) {
            progressObserver.onSubscribe(d);
        }

        if (observer != null) {
            observer.onSubscribe(d);
        }
    }

    @Override
    public void a(float progress) {
        super.a(progress);
        if (progressObserver != null) {
            progressObserver.a(progress);
        }
    }

    /**
     * Drops the tag's request before the error is forwarded, so cancel(tag) afterwards does
     * nothing.
     */
    @Override
    public void a(Throwable e) {
        manager.cancelByTag(tag);

        if (progressObserver != null) {
            progressObserver.a(e);
        }
    }
}
