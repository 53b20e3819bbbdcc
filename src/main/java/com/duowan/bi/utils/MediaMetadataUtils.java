/*
 * Loading the class runs the private constructor once; that constructor makes a
 * MediaMetadataRetriever and keeps no reference to it.
 */
package com.duowan.bi.utils;

import android.media.MediaMetadataRetriever;

public class MediaMetadataUtils {

    // 类加载时即创建实例
    static {
        new MediaMetadataUtils();
    }

    private MediaMetadataUtils() {
        new MediaMetadataRetriever();
    }

    public static class MetadataHolder {
    }

}
