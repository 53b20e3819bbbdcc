/*
 * Static Rx helpers that share no state: a thread-switching transformer applied with compose(),
 * and a process-wide RxJava error handler that is set only once.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers of the download client: ioToMainThread(): work on the io scheduler, results on the main thread;
 * installUndeliverableErrorHandler(): errors that arrive after a request was cancelled are logged instead of crashing the app.
 */
public class DownloadRxHelper {
    public static <T> ObservableTransformer<T, T> ioToMainThread() {
        // subscribeOn runs the subscription and the upstream work on io threads; observeOn then
        // delivers every item, error and completion on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void installUndeliverableErrorHandler() {
        // Installs only when no handler is set yet, so repeat calls keep whatever handler is
        // already there.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(e -> Log.w("RetrofitClient", "undeliverable error", e));
        }
    }
}
