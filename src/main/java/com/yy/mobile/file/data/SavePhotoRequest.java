/*
 * Saves a Bitmap by compressing it, in the chosen format, into the file named by the raw key in
 * the external data directory. This class replaces the inherited performRequest, so its own method
 * does all the writing.
 */
package com.yy.mobile.file.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePhotoRequest extends CustomDataFilePutRequest {
    /**
     * Within this class, this Bitmap field hides the inherited byte[] mData of FilePutRequest.
     */
    private Bitmap mData;
    private Bitmap.CompressFormat mType;

    public SavePhotoRequest(Context context, FileDataParam dataConfig, Bitmap data,
                            Bitmap.CompressFormat type) throws FileRequestException {
        super(context, dataConfig);
        mData = data;
        mType = type;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        OutputStream out = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());

            if (!mDataFile.exists() && !mDataFile.createNewFile()) {
                MLog.error("FileRequest","Create data file fail: %s", mDataFile.getAbsolutePath());
            }
            out = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // Quality 100 is the top of Bitmap.compress's 0 to 100 scale, and the compressed bytes
            // go straight into the buffered file stream.
            mData.compress(mType, 100, out);
            out.flush();
            // The stream is closed here and again in finally; the second close only matters when
            // compress or flush threw.
            out.close();
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }

    @Override
    public byte[] getCustomData() {
        return null;
    }
}
