package com.aliyun.common.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Stand-in for the Aliyun SDK's MediaUtil, which can't be had here: the frame rate of the first
 * video track of a file, 0 when there is none.
 */
public class MediaUtil {

    public static float getFrameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception ignored) {
        } finally {
            extractor.release();
        }
        return 0f;
    }
}
