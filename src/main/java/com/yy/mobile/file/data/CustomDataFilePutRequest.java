/*
 * Put request whose bytes come at run time from a subclass's getCustomData rather than from the
 * constructor, and whose file takes the raw key as its name.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public abstract class CustomDataFilePutRequest extends FilePutRequest {
    public abstract byte[] getCustomData();

    public CustomDataFilePutRequest(Context context, FileDataParam dataConfig) throws FileRequestException {
        super(context, dataConfig, null);
    }

    @Override
    protected File makeFilename(File cacheDir, String key) {
        return new File(cacheDir, key);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        // Any failure while producing the data is wrapped in FileRequestException; on success, the
        // inherited put writes mData.
        try {
            mData = getCustomData();
        } catch (Exception e) {
            MLog.error("FileRequest", "Put photo file error path = "
                    + (mDataFile == null ? null : mDataFile.getAbsolutePath()), e);
            throw new FileRequestException(e);
        }
        return super.performRequest();
    }

    @Override
    public String toString() {
        return "CustomDataFilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
