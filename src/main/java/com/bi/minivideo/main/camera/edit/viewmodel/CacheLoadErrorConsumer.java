package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bytedance.bdtracker.t01;
import com.yy.mobile.util.log.MLog;

/**
 * Only logs the failure; no cached entries are published.
 */
final class CacheLoadErrorConsumer<T> implements t01<Throwable> {

    CacheLoadErrorConsumer() {
    }

    @Override
    public final void accept(Throwable it) {
        MLog.error("VideoEditViewModel", "Load Cache Entrance Data Failed!", it);
    }

    static {
        new CacheLoadErrorConsumer<>();
    }
}
