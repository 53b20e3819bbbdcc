/*
 * Reads the whole file for the configured key, found by its hashed name inside the external data
 * directory, into one byte array. parseDataToResponse then wraps those bytes in a successful
 * FileResponse.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileGetRequest extends BaseFileDataRequest<byte[]> {

    private static final String TAG = "FileGetRequest";
    private File mDataFile;

    public FileGetRequest(Context context, FileDataParam dataConfig) {
        mDataConfig = dataConfig;
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public void parseDataToResponse(FileResponseData response) {
        // A null response leaves mResponse as it was, so no result is set.
        if(response != null)
            mResponse = FileResponse.success(response.getData());
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {

        InputStream input = null;

        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if(!mDataFile.exists()){
                // This package's FileNotFoundException is caught just below and rethrown inside a
                // FileRequestException.
                throw new FileNotFoundException(mDataFile + " not found.");
            }
            input = new BufferedInputStream(new FileInputStream(mDataFile));

            if (mDataFile != null && mDataFile.exists()) {
                // The file length is cast to int and read exactly; a short read throws an
                // IOException, which is also wrapped.
                byte[] data = streamToBytes(input, (int) mDataFile.length());
                return new DefaultFileResponseData(data);
            } else {
                if(!MLog.isLogLevelAboveVerbose()){
                    MLog.verbose("FileRequest","Can't find file or not exists file=%s", mDataFile);
                }
                return null;
            }
        } catch (Exception e) {
            throw new FileRequestException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // Returning from finally replaces whatever the try produced, so a failed close
                    // yields null even after a successful read or a thrown exception.
                    return null;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
