/*
 * Logs a failed location request with the throwable's cause and message; only these two strings
 * reach the log, not the stack trace.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;


import tv.athena.klog.api.KLog;
import io.reactivex.functions.Consumer;

final class LocationErrorConsumer<T> implements Consumer<Throwable> {

    LocationErrorConsumer() {
    }


    @Override
    public final void accept(Throwable it) {
        KLog.a("VideoEditViewModel",  "requestLocation error, cause=" + it.getCause() + ", message=" + it.getMessage());
    }


    static {
        new LocationErrorConsumer<>();
    }
}
