/*
 * Declares three player events as callbacks; a player calling them with no extras still passes an
 * empty array, never a missing argument.
 */
package com.bytedance.bdtracker;

/**
 * Events of a video player, each with the url and the extras given to setUp: onFullscreenEntered when full screen
 * is entered, onFullscreenLeft when it is left, onPlayerRestored when a player is restored after a switch.
 */
public interface FullscreenVideoCallback {
    void onFullscreenEntered(String url, Object... extras);

    void onFullscreenLeft(String url, Object... extras);

    void onPlayerRestored(String url, Object... extras);
}
