package com.zalsaza.api.common;

/**
 * Stand-in for the zalsaza recorder SDK (com.zalsaza.api), a device SDK that can't be had here: the
 * listener the effect engine hands its event strings (JSON) to.
 */
public interface EventCallback {
    void onEvent(String arg);
}
