/*
 * Receives a weather Channel from an RxJava stream, stores it in the WeatherModel singleton and
 * logs what was stored.
 */
package com.yy.bi.videoeditor.weather;

import io.reactivex.functions.Consumer;
import com.yy.mobile.util.log.MLog;

final class WeatherChannelConsumer<T> implements Consumer<Channel> {
    static {
        new WeatherChannelConsumer<>();
    }

    @Override
    public final void accept(Channel channel) {
        WeatherModel weatherModel = WeatherModel.INSTANCE;
        // Each emission replaces the previously stored channel.
        weatherModel.setChannel(channel);
        MLog.info("WeatherModel", "get weatherChannel：" + WeatherModel.INSTANCE.getChannel());
    }
}
