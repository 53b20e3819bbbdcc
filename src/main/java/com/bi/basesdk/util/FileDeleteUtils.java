/*
 * Recursive delete whose result tells whether anything remains at the path.
 */
package com.bi.basesdk.util;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public final class FileDeleteUtils {

    private FileDeleteUtils() {
    }

    /** Deletes path and, for a folder, its content; true when nothing is left there. */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            // A missing path counts as deleted.
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Child failures are not checked here, but a folder left non-empty makes its own
                // delete fail, so false still surfaces.
                delete(child);
            }
        }
        return file.delete();
    }
}
