package com.bytedance.bdtracker;

/**
 * Result of one download written to disk: the file and the bytes written.
 */
public class ws0 {
    private final String filePath;
    private final long length;

    public ws0(String filePath, long length) {
        this.filePath = filePath;
        this.length = length;
    }
}
