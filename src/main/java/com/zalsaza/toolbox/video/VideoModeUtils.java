/*
 * Names the frame-fitting modes; only ScacleToFill exists.
 */
package com.zalsaza.toolbox.video;

/**
 * How a video frame is fitted into an output of another size.
 */
public class VideoModeUtils {

    public enum VideoMode {
        /** Stretched to fill the whole output. */
        ScacleToFill
    }
}
