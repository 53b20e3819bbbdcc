/*
 * Logs a failed load of cached entrance data, with the throwable, under the VideoEditViewModel
 * tag; nothing else is done.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import com.yy.mobile.util.log.MLog;
import io.reactivex.functions.Consumer;

final class CacheLoadErrorConsumer<T> implements Consumer<Throwable> {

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
