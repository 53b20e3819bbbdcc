package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.us0;

import io.reactivex.disposables.Disposable;

/**
 * Ties the request's lifetime to tag: it is registered on subscribe and removed on any terminal
 * event.
 */
class StringResponseObserver extends us0<String> {
    Object tag;
    RetrofitClientManager manager;
    us0 observer;

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        manager.addRequest(tag, d);
        if (observer != null) {
            observer.onSubscribe(d);
        }
    }

    /**
     * The tag is cleared before forwarding, so a new request under the same tag started from the
     * callback is not removed.
     */
    @Override
    public void a(String result) {
        manager.cancelByTag(tag);
        if (observer != null) {
            observer.a(result);
        }
    }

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
