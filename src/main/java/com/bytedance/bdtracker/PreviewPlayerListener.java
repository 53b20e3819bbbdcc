/*
 * Six callbacks with no return value. Only onProgress carries data; the others are bare signals
 * that mark points in the player's life.
 */
package com.bytedance.bdtracker;

/**
 * Listener of the video-editor preview player: onPrepared() when the video is ready, onRenderStart() when the
 * first frame has rendered, onPlayStarted() when playback starts, onPlayStopped() when it stops, onProgress(position, duration)
 * while it plays (ms), and onFaceMeshAvatarReady() when the face-mesh avatar is ready.
 */
public interface PreviewPlayerListener {
    void onPrepared();

    void onRenderStart();

    void onPlayStarted();

    void onPlayStopped();

    void onProgress(long current, long max);

    void onFaceMeshAvatarReady();
}
