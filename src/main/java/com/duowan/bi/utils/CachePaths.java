/*
 * Builds absolute cache paths for dubbing, video and audio-record material. The directory getters
 * ask CommonUtils for a cache folder and return "" when none is available. The dubbing and audio
 * getters also try to create the folder. The per-item builders add a file name made from
 * MaterialItem fields, plus a suffix that getSuffixOrDefault takes from the preview video URL.
 */
package com.duowan.bi.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.File;

public class CachePaths {
    /**
     * Tries mkdirs up to three times and sleeps 100 ms after each failure, so the folder may still
     * be missing on return; the path is returned either way.
     */
    public static String getDubbingDir() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.Dubbing);
        if (file != null && !file.exists()) {
            for (int i = 0; i < 3; i++) {
                if (file.mkdirs()) {
                    break;
                } else {
                    SystemClock.sleep(100);
                }
            }
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * Unlike the dubbing and audio getters, this one never creates the directory.
     */
    public static String getVideoDir() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getAudioRecordDir() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.AudioRecord);
        if (file != null && !file.exists()) {
            for (int i = 0; i < 3; i++) {
                if (file.mkdirs()) {
                    break;
                } else {
                    SystemClock.sleep(100);
                }
            }
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * Throws only for a null item. When no cache folder is available, the result starts with the
     * separator, e.g. "/bi_separated_video_12.mp4".
     */
    public static String getSeparatedVideoPath(MaterialItem mDubbingMaterialItem) {
        if (mDubbingMaterialItem == null) {
            throw new NullPointerException("MaterialItem can not be null");
        }
        return (getDubbingDir() + File.separator)
                + "bi_separated_video_" + mDubbingMaterialItem.bi_id
                + getSuffixOrDefault(mDubbingMaterialItem.bi_preview_video, ".mp4");
    }

    /**
     * The current time in milliseconds is part of the name, so calls for the same item in
     * different milliseconds give different file names.
     */
    public static String getVideoPathForItem(final MaterialItem mDubbingMaterialItem) {
        if (mDubbingMaterialItem == null) {
            throw new NullPointerException("MaterialItem can not be null");
        }
        return (getVideoDir() + File.separator)
                + "bi_" + mDubbingMaterialItem.bi_name + System.currentTimeMillis()
                + getSuffixOrDefault(mDubbingMaterialItem.bi_preview_video, ".mp4");
    }

    /**
     * Returns the dubbing folder plus the item id, e.g. ".../12", without creating it.
     */
    public static String getMaterialDir(MaterialItem mDubbingMaterialItem) {
        if (mDubbingMaterialItem == null) {
            throw new NullPointerException("MaterialItem or bi_video_resource can not be null");
        }
        try {
            return getDubbingDir() + File.separator + mDubbingMaterialItem.bi_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAudioPath(final MaterialItem mDubbingMaterialItem) {
        if (mDubbingMaterialItem == null) {
            throw new NullPointerException("MaterialItem can not be null");
        }
        return (getAudioRecordDir() + File.separator)
                + "bi_audio_" + mDubbingMaterialItem.bi_id + ".aac";
    }

    private static String getSuffixOrDefault(String source, String defaultSuffix) {
        if (TextUtils.isEmpty(source)) {
            return defaultSuffix;
        }
        String suffix = null;
        int qIndex = source.lastIndexOf("?");
        // Both searches stop at the '?' when there is one, so dots and slashes in the query string
        // are ignored.
        int vIndex = source.lastIndexOf(".", qIndex >= 0 ? qIndex : source.length());
        if (vIndex > source.lastIndexOf("/", qIndex >= 0 ? qIndex : source.length())) {
            if (qIndex >= 0) {
                suffix = source.substring(vIndex, qIndex);
            } else {
                suffix = source.substring(vIndex);
            }
        }
        return suffix == null ? defaultSuffix : suffix;
    }
}
