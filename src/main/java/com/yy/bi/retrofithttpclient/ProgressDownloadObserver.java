package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.us0;
import com.bytedance.bdtracker.xs0;

/**
 * Forwards byte progress to observer and the fraction to progressObserver; results and errors are
 * ignored here.
 */
class ProgressDownloadObserver extends us0 {
    us0 observer;
    xs0 progressObserver;

    @Override
    public void a(Object tag, long total, long progress) {
        super.a(tag, total, progress);
        if (observer != null) {
            observer.a(tag, total, progress);
        }

        if (progressObserver != null) {
            // If total is 0, the fraction becomes NaN or infinity.
            progressObserver.a(tag, progress * 1.0f / total);
        }
    }

    @Override
    public void a(Object result) {

    }

    @Override
    public void a(Throwable e) {

    }
}
