/*
 * Mutable FileDataParam that holds a directory name and a data key exactly as given; the setters
 * let a caller retarget the same object before a request reads it.
 */
package com.yy.mobile.file.data;

public class DefaultFileDataParam implements FileDataParam {
    protected String mDataDir;
    protected String mDataKey;


    public DefaultFileDataParam(String mDataDir, String mDataKey) {
        this.mDataDir = mDataDir;
        this.mDataKey = mDataKey;
    }

    @Override
    public String getDataDir() {
        return mDataDir;
    }

    @Override
    public String getDataKey() {
        return mDataKey;
    }


    @Override
    public void setDataDir(String dataDir) {
        mDataDir = dataDir;
    }


    @Override
    public void setDataKey(String dataKey) {
        mDataKey = dataKey;
    }
}
