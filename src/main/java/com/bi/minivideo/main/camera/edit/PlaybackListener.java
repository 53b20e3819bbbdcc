/*
 * Receives player events: prepared, start, pause, end, and progress given as current position and
 * duration.
 */
package com.bi.minivideo.main.camera.edit;

public interface PlaybackListener {
    void onPrepared();
    void onPlaybackStart();
    void onPlaybackPause();
    void onPlaybackEnd();
    void onProgressUpdate(long current, long duration);
}
