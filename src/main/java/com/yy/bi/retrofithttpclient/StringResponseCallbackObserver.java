package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.us0;

import io.reactivex.disposables.Disposable;

/**
 * Ties the request to tag in the manager, from subscription until the request succeeds or fails.
 */
class StringResponseCallbackObserver extends us0<String> {
    RetrofitClientManager manager;
    Object tag;
    us0 observer;

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        manager.addRequest(tag, d);

        if (observer != null) {
            observer.onSubscribe(d);
        }
    }

    @Override
    public void a(String result) {
        manager.cancelByTag(tag);
        if (observer != null) {
            observer.a(result);
        }
    }

    /**
     * An error also releases the tag, so a failed request does not stay in the map.
     */
    @Override
    public void a(Throwable e) {
        manager.cancelByTag(tag);
        if (observer != null) {
            observer.a(e);
        }
    }

    @Override
    public void a(long progress, long total) {
        super.a(progress, total);
        if (observer != null) {
            observer.a(progress, total);
        }
    }
}
