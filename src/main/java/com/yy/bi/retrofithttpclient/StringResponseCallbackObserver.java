/*
 * Adapts a string response for observer while tracking the request in manager under tag.
 * onSubscribe registers the Disposable, and both result and failure cancel the tag, which removes
 * and disposes it, before forwarding. manager must be set before the first callback arrives.
 */
package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.DownloadObserver;

import io.reactivex.disposables.Disposable;

class StringResponseCallbackObserver extends DownloadObserver<String> {
    RetrofitClientManager manager;
    Object tag;
    DownloadObserver observer;

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        manager.addRequest(tag, d);

        if (observer != null) {
            observer.onSubscribe(d);
        }
    }

    @Override
    public void onResult(String result) {
        // Runs before forwarding, so the tag is free again by the time observer sees the result.
        manager.cancelByTag(tag);
        if (observer != null) {
            observer.onResult(result);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        manager.cancelByTag(tag);
        if (observer != null) {
            observer.onFailure(e);
        }
    }

    @Override
    public void onByteProgress(long progress, long total) {
        super.onByteProgress(progress, total);
        if (observer != null) {
            observer.onByteProgress(progress, total);
        }
    }
}
