/*
 * File-system helpers for writing output: creating directories, placing a .nomedia marker, and
 * opening a buffered stream to a file after creating its parent directory.
 */
package com.duowan.bi.biz.faceclip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Returns true only when the directory was missing and mkdirs succeeded; an existing directory
     * returns false, so false does not by itself mean failure.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return false;
    }

    public static BufferedOutputStream createOutputStream(String filePath) throws Exception {
        // filePath must contain a separator, because lastIndexOf gives -1 otherwise and substring
        // throws StringIndexOutOfBoundsException.
        String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
        ensureDirWithNoMedia(dirPath, true);

        File file = new File(filePath);
        // An existing file is reused and truncated by FileOutputStream; null is returned only when
        // a missing file cannot be created.
        if (!file.exists()) {
            if (!file.createNewFile()) {
                file = null;
            }
        }
        if (file != null) {
            FileOutputStream fos = new FileOutputStream(file);
            return new BufferedOutputStream(fos);
        } else {
            return null;
        }
    }

    public static void ensureDirWithNoMedia(String path, boolean isSystemBackground) {
        ensureDir(path);
        if (isSystemBackground) {
            File noMedia = new File(path + "/.nomedia");
            try {
                // Failure to create the marker is swallowed and does not stop the caller.
                noMedia.createNewFile();
            } catch (IOException e) {
            }
        }
    }
}
