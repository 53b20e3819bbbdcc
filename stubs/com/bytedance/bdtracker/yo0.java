/*
 * Stand-in for the face-detection SDK's detector (a native face tracker that can't be had here):
 * frames can be handed to it, but it finds no faces, so a() has no result.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public class yo0 {
    private static yo0 instance;

    public static synchronized yo0 b(Context context) {
        if (instance == null) {
            instance = new yo0();
        }
        return instance;
    }

    /** Switches the detector to still-image mode. */
    public void b(boolean imageMode) {
    }

    /** Hands a frame (RGBA bytes) to the detector. */
    public void a(byte[] rgba, int height, int width, boolean isImage, int rotation, boolean mirror) {
    }

    /** The faces found in the last frame; null, as no detection engine is present. */
    public hp0 a() {
        return null;
    }

    /** Gives a result back to the detector for reuse. */
    public void a(hp0 result) {
    }
}
