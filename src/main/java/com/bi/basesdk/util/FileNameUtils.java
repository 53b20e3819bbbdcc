/*
 * Fixed prefix for generated media file names; changing it changes every new file's name.
 */
package com.bi.basesdk.util;

/**
 * Names of the files the app makes.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** Start of a generated media file name; a timestamp follows it. */
    public static String getPrefix() {
        return "VID_";
    }
}
