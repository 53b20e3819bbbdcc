/*
 * An immutable snapshot passed to FileRequest.postProgress and FileProgressListener.onProgress. No
 * fraction is computed, so readers divide progress by total themselves and must handle a zero
 * total.
 */
package com.yy.mobile.file;

/**
 * How far a file request has got: bytes done of bytes in all.
 */
public class FileProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public FileProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        return "FileProgressInfo{progress=" + mProgress + ", total=" + mTotal + '}';
    }
}
