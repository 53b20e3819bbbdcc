package com.yy.bi.videoeditor.weather;

import com.bytedance.bdtracker.t01;
import com.yy.mobile.util.log.MLog;

final class WeatherErrorConsumer<T> implements t01<Throwable> {
    static {
        new WeatherErrorConsumer<>();
    }

    @Override
    public final void accept(Throwable th) {
        // Failures are only logged; the previously stored channel remains unchanged.
        MLog.error("WeatherModel", "get weather error [exception:" + th + "]");
    }
}
