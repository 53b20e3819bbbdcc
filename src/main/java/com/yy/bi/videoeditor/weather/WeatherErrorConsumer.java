/*
 * Handles errors from the weather stream by only logging them. The stored channel is left as it
 * was.
 */
package com.yy.bi.videoeditor.weather;

import io.reactivex.functions.Consumer;
import com.yy.mobile.util.log.MLog;

final class WeatherErrorConsumer<T> implements Consumer<Throwable> {
    static {
        new WeatherErrorConsumer<>();
    }

    @Override
    public final void accept(Throwable throwable) {
        MLog.error("WeatherModel", "get weather error [exception:" + throwable + "]");
    }
}
