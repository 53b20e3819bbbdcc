/*
 * Immutable pair of a file path and a byte count, both fixed by the constructor and read through
 * no getters.
 */
package com.bytedance.bdtracker;

/**
 * Result of one download written to disk: the file and the bytes written.
 */
public class DownloadedFile {
    private final String filePath;
    private final long length;

    public DownloadedFile(String filePath, long length) {
        this.filePath = filePath;
        this.length = length;
    }
}
