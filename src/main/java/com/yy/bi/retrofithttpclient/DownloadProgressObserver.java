/*
 * Relays one batch download's subscription and progress to the optional progressObserver and
 * observer, and registers the subscription with manager under tag. On failure it cancels that tag
 * through manager, which removes and disposes the registered request, and then notifies
 * progressObserver only. Fields are assigned within the package, and manager must be set before
 * onSubscribe or onFailure runs.
 */
package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.DownloadObserver;
import com.bytedance.bdtracker.BatchProgressObserver;

import io.reactivex.disposables.Disposable;

class DownloadProgressObserver extends BatchProgressObserver {
    BatchProgressObserver progressObserver;
    DownloadObserver observer;
    Object tag;
    RetrofitClientManager manager;

    @Override
    public void onResult(Object result) {
        // result must be a String, or this cast throws ClassCastException.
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
    public void onProgress(float progress) {
        super.onProgress(progress);
        if (progressObserver != null) {
            progressObserver.onProgress(progress);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        manager.cancelByTag(tag);

        if (progressObserver != null) {
            progressObserver.onFailure(e);
        }
    }
}
