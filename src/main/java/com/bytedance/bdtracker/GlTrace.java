/*
 * Static helpers under the GlTrace tag: debug-level logging for steps and error-level logging for
 * every pending GL error.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL debugging aids: trace() logs a step, checkGlError() logs any pending GL errors after a step.
 */
public final class GlTrace {

    private static final String TAG = "GlTrace";

    private GlTrace() {
    }

    public static void trace(String step) {
        Log.d(TAG, step);
    }

    /** Drains and logs the GL error queue; returns whether there was an error. */
    public static boolean checkGlError(String step) {
        boolean failed = false;
        int error;
        // glGetError returns one queued error per call, so the loop runs until GL_NO_ERROR to
        // empty the queue, logging each error in hex.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, step + ": glError 0x" + Integer.toHexString(error));
            failed = true;
        }
        return failed;
    }
}
