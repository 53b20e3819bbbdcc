/*
 * Resolves one cache folder per type and recomputes the root on every call. A folder may therefore
 * move between external and internal storage as availability changes.
 */
package com.bi.basesdk.util;

import android.content.Context;

import java.io.File;

import tv.athena.util.RuntimeInfo;

/**
 * Cache folders of the app, one per CacheFileType, under the app's external cache dir (or the
 * internal cache dir when external storage is not there). Each folder is made on first use.
 */
public final class AppCacheFileUtil {

    public enum CacheFileType {
        TEMP("temp"),
        DATA("data"),
        LYRIC("lyric"),
        LOCALVIDEO("localvideo"),
        LOCALVIDEOEDIT("localvideoedit"),
        LOCALVIDEOLIBFONT("localvideolibfont");

        /**
         * The folder name on disk; changing it leaves files in the old folder unfound here, while
         * renaming the constant does not.
         */
        private final String dirName;

        CacheFileType(String dirName) {
            this.dirName = dirName;
        }
    }

    private AppCacheFileUtil() {
    }

    public static File getCacheDir(CacheFileType type) {
        Context context = RuntimeInfo.getSAppContext();
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        // DATA, for example, gives <cache root>/data.
        File dir = new File(root, type.dirName);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned folder may not exist.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Same result as getCacheDir.
     */
    public static File getCacheFolder(CacheFileType type) {
        return getCacheDir(type);
    }
}
