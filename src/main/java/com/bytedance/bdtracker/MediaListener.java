package com.bytedance.bdtracker;

/**
 * Listener of a media task (ffmpeg command, transcode, clip, export): a() when it has ended,
 * onProgress(0..1) while it runs, onError(code, message) when it failed, a(code, message) for the
 * task's other events.
 */
public interface MediaListener {
    void a();

    void onProgress(float progress);

    void onError(int code, String message);

    void a(int code, String message);
}
