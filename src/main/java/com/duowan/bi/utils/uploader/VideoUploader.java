package com.duowan.bi.utils.uploader;

import android.text.TextUtils;

import com.duowan.bi.entity.VideoUploadResult;
import com.duowan.bi.utils.UploadResourceUtil;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.google.gson.Gson;

import java.io.File;

/**
 * Uploads a made video of a material to the video server so that it can be shared as a link: the
 * callback gets the video URL and its cover picture URL, or a failure.
 */
public class VideoUploader {

    public interface UploadCallback {
        void onSuccess(String url, String thumb);

        void onFailure();
    }

    /** The material the video was made from. */
    private final String biId;
    private final File videoFile;

    public VideoUploader(String biId, File videoFile) {
        this.biId = biId;
        this.videoFile = videoFile;
    }

    public void upload(final UploadCallback callback) {
        if (videoFile == null || !videoFile.exists()) {
            callback.onFailure();
            return;
        }
        FileLoader.INSTANCE.uploadFile(videoFile.getAbsolutePath(), UploadResourceUtil.getVideoUploadUrl(),
                UploadResourceUtil.getUploadHeaders(), false, new DownloadListener2() {
                    @Override
                    public void onStart3(String key) {
                    }

                    @Override
                    public void onProgress(String key, int percent) {
                    }

                    @Override
                    public void onFailure(String key, String reason) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(String key, String body) {
                        VideoUploadResult result = null;
                        try {
                            result = new Gson().fromJson(body, VideoUploadResult.class);
                        } catch (Exception e) {
                            result = null;
                        }
                        if (result == null || result.ret != 0 || TextUtils.isEmpty(result.video)) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(result.video, result.pic);
                        }
                    }
                });
    }
}
