/*
 * A callback pair that delivers push token events to the host, keyed by an integer source code.
 */
package com.duowan.dwpush;

import org.jetbrains.annotations.NotNull;

public interface PushListener {
    void onEvent(int appid, @NotNull String deviceId);
    void onEventDetail(int appid, @NotNull String deviceId, @NotNull String detail);
}
