/*
 * Tries the image decoder first in bounds-only mode. Only if that yields no positive size does it
 * treat the file as a video and read width and height from its metadata.
 */
package com.bytedance.bdtracker;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * Width and height of a local picture or video file, read without decoding its pixels.
 */
public final class ImageSizeUtil {

    private ImageSizeUtil() {
    }

    /** {width, height}; {0, 0} when the file can't be read. */
    public static int[] getSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed bounds decode leaves outWidth and outHeight at -1, so a file that is not an
        // image falls through to the video path.
        if (options.outWidth > 0 && options.outHeight > 0) {
            return new int[]{options.outWidth, options.outHeight};
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Either dimension may still be 0 when its metadata is missing or not numeric; a data
            // source that fails gives {0, 0}.
            return new int[]{width, height};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            // The retriever is released on every path, and errors from release itself are
            // swallowed.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
