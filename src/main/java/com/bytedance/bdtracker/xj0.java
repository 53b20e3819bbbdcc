package com.bytedance.bdtracker;

/**
 * Events of a video player, each with the url and the extras given to setUp: p when full screen
 * is entered, d when it is left, j when a player is restored after a switch.
 */
public interface xj0 {
    void p(String url, Object... extras);

    void d(String url, Object... extras);

    void j(String url, Object... extras);
}
