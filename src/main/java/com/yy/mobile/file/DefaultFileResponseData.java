/*
 * Holds raw response bytes for a file request; the array is stored and returned as given, and can
 * be replaced.
 */
package com.yy.mobile.file;

public class DefaultFileResponseData implements FileResponseData {

    /**
     * 响应数据
     */
    protected byte[] mData;

    public DefaultFileResponseData(byte[] data) {
        mData = data;
    }

    @Override
    public byte[] getData() {
        return mData;
    }

    @Override
    public void setData(byte[] data) {
        mData = data;
    }
}
