package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bytedance.bdtracker.t01;

import tv.athena.klog.api.KLog;

final class LocationErrorConsumer<T> implements t01<Throwable> {

    LocationErrorConsumer() {
    }


    @Override
    public final void accept(Throwable it) {
        // Logs the cause and message only; the error is not passed on.
        KLog.a("VideoEditViewModel",  "requestLocation error, cause=" + it.getCause() + ", message=" + it.getMessage());
    }


    static {
        new LocationErrorConsumer<>();
    }
}
