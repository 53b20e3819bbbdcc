package com.bytedance.bdtracker;

import android.util.Log;

/**
 * Stand-in for the ffmpeg command runner of the media SDK (a native library), which can't be had
 * here: commands are built as the SDK builds them but not run; executeCmd reports failure.
 */
public class FfmpegCommand {
    private static final String TAG = "FfmpegCommand";

    /** Cuts durationSec seconds of in's audio, from startSec, into the wav file out. */
    public boolean extractAudio(String in, String out, double startSec, long durationSec) {
        return executeCmd("ffmpeg -y -vn -ss " + startSec + " -t " + durationSec + " -i \"" + in + "\" \"" + out + "\"");
    }

    public boolean executeCmd(String cmd) {
        Log.w(TAG, "ffmpeg is not available, command not run: " + cmd);
        return false;
    }
}
