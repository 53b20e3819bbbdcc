/*
 * Holds intent key constants inside a Keys interface that @Keep preserves from code shrinking.
 */
package com.bi.minivideo.main.camera;

import androidx.annotation.Keep;

public class CameraConstant {

    @Keep
    public interface Keys {
        public static final String HASH_TAG = "hashTag";
        public static final String MAIN_ACTIVITY_FROM_EXT = "main_activity_from_ext";
    }
}
