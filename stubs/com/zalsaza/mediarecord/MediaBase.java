/*
 * Stand-in for the media SDK's ffmpeg command runner (com.zalsaza.mediarecord.MediaBase), whose
 * native ffmpeg engine can't be had here: a command is not run; the listener is told that the
 * engine is missing, so callers take their error path.
 */
package com.zalsaza.mediarecord;

import com.bytedance.bdtracker.MediaListener;

public class MediaBase {
    public static final int ERROR_ENGINE_MISSING = -1;

    private volatile MediaListener mediaListener;

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    /** Runs an ffmpeg command line; here always fails, as the engine is missing. */
    public boolean executeCmd(String command) {
        MediaListener listener = mediaListener;
        if (listener != null) {
            listener.onError(ERROR_ENGINE_MISSING, "ffmpeg engine not available: " + command);
        }
        return false;
    }

    public void release() {
        mediaListener = null;
    }
}
