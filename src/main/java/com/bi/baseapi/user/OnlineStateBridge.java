/*
 * Enumerates seven online presence states, from Offline to Online plus UNKNOWN.
 */
package com.bi.baseapi.user;

public enum OnlineStateBridge {
    Offline,
    Invisible,
    Left,
    InGame,
    Busy,
    Online,
    UNKNOWN;

    private OnlineStateBridge() {
    }
}
