/*
 * Plain holder that put and copy requests return to report where data went: the directory and key
 * from the request's config plus the File actually written. The setters fill each field separately
 * and check none of them.
 */
package com.yy.mobile.file.data;

import java.io.File;

public class FilePutResult {
    protected String mDataDir;
    protected String mDataKey;
    protected File mSavedPath;

    public String getDataDir() {
        return mDataDir;
    }

    public String getDataKey() {
        return mDataKey;
    }

    public File getSavedPath() {
        return mSavedPath;
    }

    public void setDataDir(String dataDir) {
        mDataDir = dataDir;
    }

    public void setDataKey(String dataKey) {
        mDataKey = dataKey;
    }

    public void setSavedPath(File savedPath) {
        mSavedPath = savedPath;
    }

    @Override
    public String toString() {
        return "FilePutResult{" +
                "mDataDir='" + mDataDir + '\'' +
                ", mDataKey='" + mDataKey + '\'' +
                ", mSavedPath=" + mSavedPath +
                '}';
    }
}
