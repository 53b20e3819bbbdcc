/*
 * Static helpers that create an output file, normalise a crop format and derive a media load type.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.io.File;

/**
 * Helpers of the resource selector. Output formats: the Bitmap.CompressFormat ordinals (0 JPEG,
 * 1 PNG, 2 WEBP) for pictures, 4 for an MP4 video.
 */
public final class ResourceSelectorUtils {
    private ResourceSelectorUtils() {
    }

    /** A new file in the app's cache folder for a crop or capture result in the given format. */
    public static File newOutputFile(Context context, int format) {
        // The external cache is tried first; when it is null, the internal cache is used.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "resource_selector");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String ext;
        switch (format) {
            case 1: ext = ".png"; break;
            case 2: ext = ".webp"; break;
            case 4: ext = ".mp4"; break;
            // Format 0, 3 or any unknown value gets .jpg; for example, format 4 gives
            // rs_<millis>.mp4.
            default: ext = ".jpg"; break;
        }
        // Names come from the current millisecond, so two calls in the same millisecond return the
        // same file.
        return new File(dir, "rs_" + System.currentTimeMillis() + ext);
    }

    /** The picture format of a crop; anything but PNG or WEBP becomes JPEG. */
    public static int cropPictureFormat(int cropOutputFormat) {
        return cropOutputFormat == 1 || cropOutputFormat == 2 ? cropOutputFormat : 0;
    }

    /** The media loader's load type (1 pictures, 2 videos, 3 both) from the selector's type bits. */
    public static int loadTypeOf(int type) {
        // Only the low two bits count: 7 gives 3, 6 gives 2, and 4 gives 0, which becomes 1
        // (pictures).
        int loadType = type & 3;
        return loadType == 0 ? 1 : loadType;
    }
}
