/*
 * Uploads local files to Alibaba OSS through a client built once from the STS credentials and
 * endpoint in the params. Videos go through an asynchronous multipart upload with CRC64 checking.
 * Images go through a single asynchronous put carrying a content MD5. Both paths first reject an
 * empty object key or a missing file by logging and returning, without touching the callback. Both
 * set a content type derived from the file extension. Two adapter classes forward SDK progress,
 * success and failure to the caller's UploadCallback, and failures are reduced to an integer error
 * code.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bi.minivideo.upload.UploadCallback;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

public class OssUploader implements com.bi.minivideo.upload.OssUploader {

    /**
     * Log lines are tagged with the simple name of OssUploadParams, not of this class.
     */
    private static final String TAG = OssUploadParams.class.getSimpleName();

    private final Context context;
    private OssUploadParams params;
    private OSSClient client;

    public OssUploader(Context context, OssUploadParams params) {
        this.context = context;
        this.params = params;
        // The client is built once here, so its endpoint and credentials come from the params
        // given at construction.
        this.client = createClient(this.context, this.params);
    }

    /**
     * Timeouts are in milliseconds, so 50000 is 50 seconds; a static factory, so every client
     * built here gets the same settings.
     */
    public static ClientConfiguration createClientConfiguration() {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(50000); // 连接超时
        configuration.setSocketTimeout(50000); // socket超时
        configuration.setMaxConcurrentRequest(5); // 最大并发请求数
        configuration.setMaxErrorRetry(3); // 失败后最大重试次数
        return configuration;
    }

    private OSSClient createClient(Context context, OssUploadParams params) {
        // STS temporary credentials need all three values: key id, key secret and security token.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                params.accessKeyId, params.accessKeySecret, params.securityToken);
        return new OSSClient(context, params.endpoint, credentialProvider, createClientConfiguration());
    }

    @Override
    public void uploadVideo(Context context, String bucketName, String objectKey, String uploadFilePath, UploadCallback<Object, Object> callback) {
        MLog.info(TAG, "multipartUploadData bucket=%s,fileName=%s,filePath=%s",
                bucketName, objectKey, uploadFilePath);
        // An empty key returns before any callback fires, so the caller gets no success or error.
        if (objectKey.isEmpty()) {
            MLog.warn(TAG, " multipartUploadData ObjectNull");
            return;

        }
        File file = new File(uploadFilePath);
        if (!file.exists()) {
            MLog.warn(TAG, " multipartUploadData FileNotExist");
            return;
        }
        // 初始化分片上传请求
        MultipartUploadRequest request = new MultipartUploadRequest(bucketName, objectKey, uploadFilePath);
        // CRC64 checking asks the SDK to verify the uploaded data's integrity.
        request.setCRC64(OSSRequest.CRC64Config.YES);
        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = getContentType(uploadFilePath);
        // For extensions other than mp4 and jpg, no content type is set on the metadata.
        if (contentType != null) {
            metadata.setContentType(contentType);
        }
        request.setMetadata(metadata);
        // 设置上传过程回调
        request.setProgressCallback(new OssProgressAdapter<>(callback));
        // Returns at once; progress and the final result reach callback only through the two
        // adapters.
        client.asyncMultipartUpload(request, new OssCompletedAdapter(callback));
    }

    @Override
    public void uploadImage(Context context, String bucketName, String objectKey, String uploadFilePath, UploadCallback<Object, Object> callback) {
        if (objectKey.isEmpty()) {
            MLog.warn(TAG, " uploadData ObjectNull");
            return;
        }
        File file = new File(uploadFilePath);
        if (!file.exists()) {
            MLog.warn(TAG, " uploadData FileNotExist");
            return;
        }
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        request.setProgressCallback(new OssProgressAdapter<>(callback));
        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = getContentType(uploadFilePath);
        if (contentType != null) {
            metadata.setContentType(contentType);
        }
        try {
            // If the file cannot be read for the MD5, the error is printed and the upload proceeds
            // without a content MD5.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(uploadFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        request.setMetadata(metadata);
        client.asyncPutObject(request, new OssCompletedAdapter<>(callback));
    }

    /**
     * The match is case-sensitive and exact: "a.mp4" gives "video/mp4", while "a.MP4" or "a.jpeg"
     * gives null.
     */
    private String getContentType(String uploadFilePath) {
        String extension = getFileExtension(uploadFilePath);
        if (extension == null) {
            return null;
        }
        if ("mp4".equals(extension)) {
            return "video/mp4";
        } else if ("jpg".equals(extension)) {
            return "image/jpeg";
        }
        return null;
    }

    private String getFileExtension(String uploadFilePath) {
        if (uploadFilePath == null) {
            return null;
        }
        // Takes the text after the last dot anywhere in the path: "x.tar.gz" gives "gz",
        // "dir.v2/file" gives "v2/file", and a trailing dot gives "".
        int i = uploadFilePath.lastIndexOf(".");
        if (i >= 0) {
            return uploadFilePath.substring(i + 1);
        }
        return null;
    }

    /**
     * Forwards the SDK's progress arguments unchanged to the listener after logging them.
     */
    private static class OssProgressAdapter<T> implements OSSProgressCallback<T> {
        UploadCallback<Object, Object> listener;

        OssProgressAdapter(UploadCallback<Object, Object> listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(T t, long l, long l1) {
            MLog.debug(TAG, "onProgress - currentSize=" + l + " totalSize=" + l1);
            listener.onProgress(t, l, l1);
        }
    }

    /**
     * Maps SDK completion onto the listener, passing request and result through on success.
     */
    private static class OssCompletedAdapter<T1 extends OSSRequest, T2 extends OSSResult> implements OSSCompletedCallback<T1, T2> {
        UploadCallback<Object, Object> listener;

        OssCompletedAdapter(UploadCallback<Object, Object> listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(T1 t1, T2 t2) {
            listener.onSuccess(t1, t2);
        }

        @Override
        public void onFailure(T1 t1, ClientException clientException, ServiceException serviceException) {
            MLog.error(TAG, "  upload file failed!! --- e =" + clientException + "  or e =" + serviceException);
            // The service check runs last and overrides the client code. Client only gives -1;
            // service status 400 gives 400; any other service status gives -2, even alongside a
            // client error; neither gives 0.
            int errorCode = 0;
            if (clientException != null) {
                clientException.printStackTrace();
                errorCode = -1;
            }
            if (serviceException != null) {
                serviceException.printStackTrace();
                if (400 == serviceException.getStatusCode()) {
                    // param error
                    errorCode = 400;
                } else {
                    errorCode = -2;
                }
            }
            listener.onError(t1, errorCode);
        }
    }

}
