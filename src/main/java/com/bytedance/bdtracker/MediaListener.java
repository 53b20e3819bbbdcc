/*
 * Callback through which a running media task reports its outcome, with one method for each kind
 * of report, so an implementer reacts to each separately.
 */
package com.bytedance.bdtracker;

/**
 * Listener of a media task (ffmpeg command, transcode, clip, export): onFinished() when it has
 * ended, onProgress(0..1) while it runs, onError(code, message) when it failed, onInfo(code,
 * message) for the task's other events.
 */
public interface MediaListener {
    void onFinished();

    void onProgress(float progress);

    void onError(int code, String message);

    void onInfo(int code, String message);
}
