/*
 * Static helpers that make a folder chain or empty a folder recursively, ignoring per-file
 * failures when emptying.
 */
package com.bi.basesdk.util;

import java.io.File;

/**
 * Folder helpers.
 */
public final class DirUtils {

    private DirUtils() {
    }

    /** Makes the folder at path (and its parents) when it is not there; false when it can't be made. */
    public static boolean prepareDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // A regular file at path makes this false, since it is not a folder and mkdirs fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes everything inside the folder at path, keeping the folder. */
    public static void clearDir(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        // listFiles gives null for a missing path or a non-folder, so nothing is deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }

    private static void delete(File file) {
        // Children go first, since a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
