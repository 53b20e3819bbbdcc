/*
 * Listener contract for playback state changes of the standard player; it adds start, pause with
 * position, resume and stop to the full-screen callbacks.
 */
package com.bytedance.bdtracker;

/**
 * Callback of the standard video player: besides the full screen events of FullscreenVideoCallback, it is told when
 * playback starts, pauses (with the position in ms), resumes and stops. Each call gets the url and
 * the extras given to setUp.
 */
public interface StandardVideoPlayerCallback extends FullscreenVideoCallback {
    void onPlayStart(String url, Object... extras);

    void onPlayPause(String url, int currentTime, Object... extras);

    void onPlayResume(String url, Object... extras);

    void onPlayStop(String url, Object... extras);
}
