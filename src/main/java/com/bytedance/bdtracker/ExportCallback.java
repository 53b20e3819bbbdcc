/*
 * Only onEnd and onError must be implemented; onProgress and onEvent are empty defaults, so a
 * listener overrides just the reports it needs.
 */
package com.bytedance.bdtracker;

/**
 * Listener of a media export (transcode, clip, frame extraction, image-to-video): onEnd() when it
 * finished, onError(code, message) when it failed, onProgress(0..1) while it runs and
 * onEvent(code, message) for its other reports.
 */
public interface ExportCallback {
    void onEnd();

    void onError(int code, String message);

    default void onProgress(float progress) {
    }

    default void onEvent(int code, String message) {
    }
}
