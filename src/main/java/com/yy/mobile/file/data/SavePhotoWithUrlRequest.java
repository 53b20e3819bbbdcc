/*
 * Fetches an image by URL through ImageLoader.savePhotoSync into the file named by the raw key
 * under the external data directory. This replaces the inherited put, so no byte array is written.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

/**
 * Description: 从网络加载图片 保存到本地
 */
public class SavePhotoWithUrlRequest extends CustomDataFilePutRequest {

    private String mUrl;

    public SavePhotoWithUrlRequest(Context context, FileDataParam dataConfig, String url) throws FileRequestException {
        super(context, dataConfig);
        mUrl = url;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());

            // An empty file is created first when none exists; a failed create is only logged
            // before the loader is called.
            if (!mDataFile.exists() && !mDataFile.createNewFile()) {
                MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
            }
            ImageLoader.savePhotoSync(mUrl, mDataFile);
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            // Any exception from file creation or the loader is logged and becomes a null result.
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
            return null;
        }
    }

    @Override
    public byte[] getCustomData() {
        return null;
    }
}
