/*
 * Process-wide holder for the latest weather channel and a location listener. Both fields are
 * static, so every caller reaches the same values through INSTANCE. Nothing in this class assigns
 * listener, so getListener returns null unless it is set elsewhere.
 */
package com.yy.bi.videoeditor.weather;

import com.bi.basesdk.util.LocationUtils;

import org.jetbrains.annotations.Nullable;

public final class WeatherModel {

    @Nullable
    private static LocationUtils.LocationInfo listener;

    @Nullable
    private static Channel channel;

    public static final WeatherModel INSTANCE = new WeatherModel();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private WeatherModel() {}

    @Nullable
    public final LocationUtils.LocationInfo getListener() {
        return listener;
    }

    @Nullable
    public final Channel getChannel() {
        return channel;
    }

    public final void setChannel(@Nullable Channel channel) {
        WeatherModel.channel = channel;
    }
}
