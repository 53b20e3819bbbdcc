/*
 * Immutable download event. Progress updates from ProgressSource carry a null file, mIsDone false
 * and an empty URL.
 */
package com.yy.mobile.http.download;

import java.io.File;

public class FileInfo {

    public final File mFile;

    /**
     * 当前进度 %
     */
    public final int mProgress;

    public final boolean mIsDone;

    public final String mUrl;

    public FileInfo(File file, int progress, boolean isDone, String url) {
        mFile = file;
        mProgress = progress;
        mIsDone = isDone;
        mUrl = url;
    }

    @Override
    public String toString() {
        // mUrl is left out of the text.
        return "FileInfo { " +
                "mFile = " + mFile +
                ", mProgress = " + mProgress +
                ", mIsDone = " + mIsDone +
                '}';
    }
}
