/*
 * Stand-in for the media engine's media-source switch (com.zalsaza.api.common), which can't be had
 * here: whether the video being edited was recorded in the app (its frames and clips are the
 * recorder's) or imported from the gallery.
 */
package com.zalsaza.api.common;

public final class MediaSourceConfig {

    public static final int RECORDED = 0;
    public static final int IMPORTED = 1;

    private static volatile int mediaSource = RECORDED;

    private MediaSourceConfig() {
    }

    public static void useRecordedMedia() {
        mediaSource = RECORDED;
    }

    /** true: the media is the recorder's (as useRecordedMedia()); false: imported. */
    public static void useRecordedMedia(boolean recorded) {
        mediaSource = recorded ? RECORDED : IMPORTED;
    }

    public static void useImportedMedia() {
        mediaSource = IMPORTED;
    }

    /** RECORDED (0) or IMPORTED (1). */
    public static int getMediaSource() {
        return mediaSource;
    }
}
