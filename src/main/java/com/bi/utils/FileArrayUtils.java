/*
 * Pads a file array to a target length by repeating its entries; a null or empty array, or one
 * already long enough, is returned unchanged.
 */
package com.bi.utils;

import java.io.File;

/**
 * Helpers for arrays of files.
 */
public final class FileArrayUtils {

    private FileArrayUtils() {
    }

    /**
     * Stretches files to count entries, repeating each one in turn so the order is kept; returns
     * files itself when it already has count or more entries.
     */
    public static File[] repeatFiles(File[] files, int count) {
        if (files == null || files.length == 0 || files.length >= count) {
            return files;
        }
        File[] result = new File[count];
        for (int i = 0; i < count; i++) {
            // Integer division spreads the entries evenly and keeps their order. With 2 files and
            // count 5 the indexes are 0,0,0,1,1, so the first file fills three slots and the
            // second two.
            result[i] = files[i * files.length / count];
        }
        return result;
    }
}
