/*
 * Declares video and image uploads of a local file to a bucket key, each reporting through a
 * callback.
 */
package com.bi.minivideo.upload;

import android.content.Context;

public interface OssUploader {
    void uploadVideo(Context context, String bucket, String objectKey, String uploadPath, UploadCallback<Object, Object> callback);

    void uploadImage(Context context, String bucket, String objectKey, String uploadPath, UploadCallback<Object, Object> callback);
}
