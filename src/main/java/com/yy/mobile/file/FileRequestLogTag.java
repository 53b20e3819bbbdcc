/*
 * Holds the shared log tag used by the file dispatcher and delivery code.
 */
package com.yy.mobile.file;

public class FileRequestLogTag {
    public static final String TAG = "FileRequest";
}
