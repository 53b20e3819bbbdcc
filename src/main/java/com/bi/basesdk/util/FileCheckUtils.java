/*
 * Single check that path is non-empty and names a regular file; folders give false.
 */
package com.bi.basesdk.util;

import java.io.File;

/**
 * File checks.
 */
public final class FileCheckUtils {
    private FileCheckUtils() {
    }

    /** True when path names an existing file. */
    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
