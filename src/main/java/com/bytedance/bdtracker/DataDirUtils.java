/*
 * Static helpers that pick the app's data folder and build file paths inside its sub-folders.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import tv.athena.util.RuntimeInfo;

/**
 * The app's own data folder (external files folder, else internal files folder) and paths of
 * files in named sub-folders of it.
 */
public final class DataDirUtils {
    private DataDirUtils() {
    }

    public static String getDataDir() {
        Context context = RuntimeInfo.getSAppContext();
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Path of file name in the sub-folder subDir, which is made when missing. */
    public static String createFilePath(String subDir, String name) throws IOException {
        File dir = new File(getDataDir(), subDir);
        // An existing folder is reused. mkdirs also creates missing parent folders, and
        // IOException is thrown when the folder cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create data dir " + dir.getAbsolutePath());
        }
        // Only the path is built; the file itself is not created. For example, subDir "video" and
        // name "a.mp4" give the data folder followed by /video/a.mp4.
        return new File(dir, name).getAbsolutePath();
    }
}
