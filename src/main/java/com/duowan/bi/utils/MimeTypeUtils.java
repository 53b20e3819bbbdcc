/*
 * Maps a MIME type to a file extension with a leading dot, filling a static map on first use;
 * unknown types return null.
 */
package com.duowan.bi.utils;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeUtils {
    private static Map<String, String> mimeToExtension = new HashMap<String, String>();
    private static boolean initialized = false;

    private static void initMimeMap()
    {
        if (!initialized)
        {
            // The flag is set before the map is filled, and later calls skip the puts entirely.
            initialized = true;
            mimeToExtension.put("application/vnd.android.package-archive", "apk");
            mimeToExtension.put("text/xml", "xml");
            mimeToExtension.put("video/mpeg4", "mp4");
            mimeToExtension.put("image/jpeg", "jpeg");
            mimeToExtension.put("application/msword", "doc");
            // Replaces the jpeg entry just above, so image/jpeg resolves to .jpg.
            mimeToExtension.put("image/jpeg", "jpg");
            mimeToExtension.put("audio/mp3", "mp3");
            mimeToExtension.put("application/pdf", "pdf");
            mimeToExtension.put("image/png", "png");
        }
    }

    public static String getExtension(String mime)
    {
        initMimeMap();
        String ext = mimeToExtension.get(mime);
        if (ext != null) {
            ext = "." + ext;
        }
        return ext;
    }
}
