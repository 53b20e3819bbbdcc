/*
 * Tracks a string request in manager under tag and passes every callback on to an optional
 * observer. Completion or failure first cancels the tag, removing and disposing the request, and
 * only then notifies observer; onSubscribe therefore must have registered with a non-null manager
 * beforehand.
 */
package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.DownloadObserver;

import io.reactivex.disposables.Disposable;

class StringResponseObserver extends DownloadObserver<String> {
    Object tag;
    RetrofitClientManager manager;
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
        manager.cancelByTag(tag);
        if (observer != null) {
            observer.onResult(result);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Failure frees the tag the same way a result does, before observer is told.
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
