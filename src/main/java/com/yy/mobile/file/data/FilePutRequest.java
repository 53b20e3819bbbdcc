/*
 * Writes the byte array given at construction into the file for the configured key, named by
 * hashing the key inside the external data directory. On success, the response data is the key's
 * bytes, and parseDataToResponse records the directory, key and file in a FilePutResult.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {
    private static final String TAG = "FilePutRequest";

    protected File mDataFile;

    protected byte[] mData;

    public FilePutRequest(Context context, FileDataParam dataConfig, byte[] data){
        mDataConfig = dataConfig;
        mData = data;
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public void parseDataToResponse(FileResponseData response) {
        FilePutResult result = new FilePutResult();
        result.setDataDir(mDataConfig.getDataDir());
        result.setDataKey(mDataConfig.getDataKey());
        result.setSavedPath(mDataFile);
        mResponse = FileResponse.success(result);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        OutputStream out = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());

            // A failed create is only logged; the FileOutputStream below then opens or creates the
            // file itself and throws if it cannot.
            if (!mDataFile.exists() && !mDataFile.createNewFile()) {
                MLog.error("FileRequest","Create data file fail: %s", mDataFile.getAbsolutePath());
            }
            out = new BufferedOutputStream(new FileOutputStream(mDataFile));
            out.write(mData);
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close returns null from finally, which overrides the success value.
                    return null;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
