/*
 * Holds recording defaults as mutable public statics shared across the app: a frame rate of 13,
 * empty video and cover paths, a maximum duration of 20, quality 2 and recording enabled.
 */
package com.bi.minivideo.main.camera;

import com.bi.utils.DeviceLevel;

public class VideoRecordConstants {

    public static int DEFAULT_FRAME_RATE = 13;
    /** The frames (snapshots) a video's cover bar holds. */
    public static int frameRate = DEFAULT_FRAME_RATE;
    public static String videoPath = "";
    public static String coverPath = "";

    public static class RecordConfig {

    }


    /**
     * 打开视频类型
     */
    public enum VideoPlayType {
        NORMAL
    }

    public static interface PreviewCallback {
    }


    public static interface RecordCallback {

    }

    /**
     * Both sizes are 16:9: 1280x720 on rich devices, otherwise 1024x576.
     */
    public static int getVideoWidth() {
        return DeviceLevel.isDeviceRich()?1280:1024;
    }

    public static int getVideoHeight() {
        return DeviceLevel.isDeviceRich()?720:576;
    }

    public static int maxDuration = 20;

    public static int recordQuality = 2;

    public static boolean enableRecord = true;
}
