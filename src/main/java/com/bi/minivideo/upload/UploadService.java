/*
 * Runs a two-file upload as a started Android service. launch packs a ResultReceiver and
 * OssUploadParams into the intent, onStartCommand checks them, and startUpload sends the cover
 * image and the video through one OssUploader. Each transfer writes a percentage into its own
 * ObservableInt. A shared listener blends the two, weighting video 0.8 and image 0.2, into one
 * throttled progress stream sent with result code 1. Statuses go with result code 2: 35 when an
 * upload fails (video code 400 is retried once first), and 36 with both URLs and the elapsed time
 * once both uploads succeed. Either outcome stops the service.
 */
package com.bi.minivideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import com.bi.minivideo.expose.ExposeResultReceiver;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import tv.athena.klog.api.KLog;

public class UploadService extends Service {
    private static final String TAG = "UploadService";

    /**
     * Image and video percentages from 0 to 100, written by the upload callbacks; each change runs
     * the CombinedProgressCallback registered in onCreate.
     */
    public final ObservableInt videoProgress = new ObservableInt();
    public final ObservableInt imageProgress = new ObservableInt();

    private ResultReceiver resultReceiver;
    private OssUploadParams uploadParams;


    /**
     * Set when startUpload begins; reportSuccess subtracts it to report the elapsed milliseconds.
     */
    private long startTime;

    // 上传结果
    private String videoUrl;
    /**
     * Both URLs stay null until their own upload succeeds, and reportSuccess waits until neither
     * is empty, so whichever upload finishes second triggers the success report.
     */
    private String coverUrl;
    /**
     * Last combined percentage forwarded to the receiver; updateProgress compares against it to
     * drop small steps.
     */
    private int lastProgress;
    /**
     * One listener instance is shared by both ObservableInts and kept in a field so onDestroy can
     * remove that same instance.
     */
    private Observable.OnPropertyChangedCallback progressCallback;

    /**
     * Starts the upload of params' cover and video; statuses and progress go to receiver.
     */
    public static void launch(Context context, ResultReceiver receiver, OssUploadParams params) {
        Intent intent = new Intent(context, UploadService.class);
        // These extra keys must match the ones read back in onStartCommand.
        intent.putExtra("key_callback", receiver);
        intent.putExtra("key_upload_params", params);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here, before any onStartCommand, means progress from the very first callback
        // reaches the combined listener.
        progressCallback = new CombinedProgressCallback();
        imageProgress.addOnPropertyChangedCallback(progressCallback);
        videoProgress.addOnPropertyChangedCallback(progressCallback);
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy");
        imageProgress.removeOnPropertyChangedCallback(progressCallback);
        videoProgress.removeOnPropertyChangedCallback(progressCallback);
        super.onDestroy();
        // Ends the whole hosting process once listener removal and the framework teardown are
        // done, not just this service.
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) { // null，直接返回
            // A START_STICKY restart by the system delivers a null intent, so this path is taken
            // when the service is recreated without new arguments.
            return super.onStartCommand(intent, flags, startId);
        }
        // Each start overwrites the receiver and params, so a second launch redirects all later
        // reports from sendStatus to the new receiver.
        resultReceiver = (ResultReceiver) intent.getParcelableExtra("key_callback");
        uploadParams = (OssUploadParams) intent.getParcelableExtra("key_upload_params");

        // Exactly two names are required because OssUploadParams reads the image at index 0 and
        // the video at index 1.
        if (resultReceiver == null
                || uploadParams == null
                || uploadParams.fileNameList.size() != 2) { // 缺少必要的参数
            onUploadError();
            return START_STICKY;
        }
        startUpload(uploadParams);
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started through launch.
        return null;
    }

    private void startUpload(OssUploadParams param) {
        MLog.info(TAG, "startUpload");
        // Both uploads are requested back to back without waiting for each other. Their callbacks
        // meet only in reportSuccess and the shared progress fields.
        startTime = System.currentTimeMillis();
        // The uploader is built from the same params that carry the endpoint and credentials. The
        // video upload and its retry share this one instance.
        OssUploader ossUploader = new com.bytedance.bdtracker.OssUploader(getApplicationContext(), param);

        uploadImage(ossUploader, param);
        uploadVideo(ossUploader, param);
    }

    private void uploadImage(OssUploader ossUploader, OssUploadParams params) {
        MLog.info(TAG, "start uploadImage start id=" + params.getImageFileName());
        ossUploader.uploadImage(getApplicationContext(), params.bucket, params.getImageFileName(), params.getImageFilePath(), new UploadCallback<Object, Object>() {
            @Override
            public void onSuccess(@Nullable Object o, @Nullable Object o2) {
                if (BasicConfig.getInstance().isDebuggable()) {
                    MLog.info(TAG, "uploadImage end image url =" + params.getImageUrl());
                }
                // The cover URL must be recorded before reportSuccess runs so its check can see
                // it; the report still waits on the video URL.
                coverUrl = params.getImageUrl();
                reportSuccess();
            }

            @Override
            public void onError(@Nullable Object o, int code) {
                MLog.info(TAG, "uploadImage onError:" + code);
                onUploadError();
            }

            @Override
            public void onProgress(@Nullable Object o, long currentSize, long totalSize) {
                // Multiplying before the long division gives an integer percentage, e.g. 30 of 120
                // bytes gives 3000 / 120 = 25.
                int progress = (int) ((currentSize * 100) / totalSize);
                imageProgress.set(progress);
            }
        });
    }

    private void uploadVideo(OssUploader ossUploader, OssUploadParams params) {
        MLog.info(TAG, "start uploadVideo start id=" + params.fileNameList.get(1));
        ossUploader.uploadVideo(getApplicationContext(), params.bucket, params.getVideoFileName(), params.getVideoFilePath(), new UploadCallback<Object, Object>() {
            @Override
            public void onSuccess(@Nullable Object o, @Nullable Object o2) {
                MLog.info(TAG, "uploadVideo end video url =" + params.getVideoUrl());
                videoUrl = params.getVideoUrl();
                reportSuccess();
            }

            @Override
            public void onError(@Nullable Object o, int code) {
                MLog.info(TAG, "uploadVideo onError:" + code);
                // Code 400 gets one more attempt through retryUploadVideo; any other code fails
                // the whole job.
                if (code == 400) {
                    retryUploadVideo(ossUploader, params);
                } else {
                    onUploadError();
                }
            }

            @Override
            public void onProgress(@Nullable Object o, long currentSize, long totalSize) {
                int progress = (int) ((currentSize * 100) / totalSize);
                MLog.debug(TAG, "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), progress);
                videoProgress.set(progress);
            }
        });
    }

    /**
     * 上传失败
     */
    private void onUploadError() {
        // Shared failure path for the start checks and both uploads: it sends status 35 with empty
        // extras, then stops the service.
        MLog.info(TAG, "onUploadError");
        sendStatus(35);
        finishService();
    }

    /**
     * 上传成功
     */
    private void reportSuccess() {
        // Runs after each success. If the video finishes first, this call returns without sending
        // anything. The second call, when both URLs are non-empty, sends status 36 with the cover
        // URL, the video URL and the elapsed milliseconds, then stops the service.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverUrl)) {
            Bundle data = new Bundle();
            data.putString("key_cover_url", coverUrl);
            data.putString("key_video_url", videoUrl);
            data.putLong("key_bs2_upload", System.currentTimeMillis() - startTime);

            sendStatus(36, data);
            finishService();
        }
    }

    private void retryUploadVideo(OssUploader ossUploader, OssUploadParams params) {
        KLog.c(TAG, "retry by simple upload");
        // The retry calls uploadImage with the video's key and path, which the log calls the
        // simple upload. An error here goes straight to onUploadError with no further retry.
        ossUploader.uploadImage(getApplicationContext(), params.bucket, params.getVideoFileName(), params.getVideoFilePath(), new UploadCallback<Object, Object>() {
            @Override
            public void onSuccess(@Nullable Object o, @Nullable Object o2) {
                MLog.info(TAG, "uploadVideo end video url =" + params.getVideoUrl());
                videoUrl = params.getVideoUrl();
                reportSuccess();
            }

            @Override
            public void onError(@Nullable Object o, int code) {
                MLog.info(TAG, "uploadVideo onError:" + code);
                onUploadError();
            }

            @Override
            public void onProgress(@Nullable Object o, long currentSize, long totalSize) {
                int progress = (int) ((currentSize * 100) / totalSize);
                MLog.debug(TAG, "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), progress);
                videoProgress.set(progress);
            }
        });
    }

    private void updateProgress(int newProgress) {
        // Forwards only when the gain over the last sent value exceeds 4 or the value is above 96.
        // Starting from 10, a 14 is dropped and a 15 is sent; 97 to 100 always pass.
        if (newProgress - lastProgress <= 4 && newProgress <= 96) {
            return;
        }
        lastProgress = newProgress;
        // 发送开始上传状态
        if (newProgress == 0) {
            sendStatus(34);
        }
        Bundle data = new Bundle();
        data.putInt("value_progress", newProgress);
        // Progress goes with result code 1 and statuses with code 2 in sendStatus, so the receiver
        // tells them apart by code.
        resultReceiver.send(1, data);
    }

    public void sendStatus(int status) {
        // A status without extras still carries an empty bundle under value_extras.
        sendStatus(status, new Bundle());
    }

    /**
     * Nests the caller's extras inside a new bundle, so receivers read value_status at the top
     * level and the details from value_extras.
     */
    public void sendStatus(int status, @NonNull Bundle extras) {
        Bundle data = new Bundle();
        data.putInt("value_status", status);
        data.putBundle("value_extras", extras);
        resultReceiver.send(2, data);
    }

    /**
     * 停止服务
     */
    private void finishService() {
        MLog.info(TAG, "onServiceStop");
        // Stops this started service; onDestroy then removes the listeners and exits.
        stopSelf();
    }

    class CombinedProgressCallback extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // Weighted blend of 80% video and 20% image: video 50 and image 100 give 40 + 20 = 60.
            // The cast truncates, so video 33 and image 0 give 26.4, which becomes 26.
            double progress = 0.8 * videoProgress.get() + 0.2 * imageProgress.get();
            updateProgress((int) progress);
        }
    }

    /**
     * Builds the same intent as the ResultReceiver overload, here for an ExposeResultReceiver, and
     * also logs the start.
     */
    public static final void launch(Context context, ExposeResultReceiver resultReceiver, OssUploadParams params) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("key_callback", resultReceiver);
        intent.putExtra("key_upload_params", params);
        context.startService(intent);
        MLog.info(TAG, "startService");
    }
}
