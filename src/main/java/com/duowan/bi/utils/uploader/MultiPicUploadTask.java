package com.duowan.bi.utils.uploader;

import com.duowan.bi.entity.ImageUploadResult;
import com.duowan.bi.utils.UploadResourceUtil;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads a batch of local pictures one after another to the picture server. When all are up, the
 * listener gets the map local path -> picture URL (onUrlsResult); the first failure stops the batch
 * and the listener gets that result (onResult, res false). cancel() stops the batch; the
 * listener is told nothing more.
 */
public class MultiPicUploadTask {

    /** The server the pictures go to. */
    public enum PicServer {
        NORMAL, CDN
    }

    public interface ResultListener<T> {
        void onResult(T result);

        void onUrlsResult(HashMap<String, String> urls);
    }

    public interface UploadListener<T> extends ResultListener<T> {
    }

    private final PicServer server;
    private final ArrayList<String> paths = new ArrayList<>();
    private final HashMap<String, String> urls = new HashMap<>();
    private ResultListener<ImageUploadResult> resultListener;
    private int index;
    private String currentPath;
    private boolean cancelled;

    public MultiPicUploadTask(PicServer server) {
        this.server = server;
    }

    public void addPaths(List<String> newPaths) {
        if (newPaths != null) {
            paths.addAll(newPaths);
        }
    }

    /** The listener gets the outcome; the upload starts at once when there are paths. */
    public void setResultListener(ResultListener<ImageUploadResult> listener) {
        upload(listener);
    }

    public void upload(ResultListener<ImageUploadResult> listener) {
        this.resultListener = listener;
        cancelled = false;
        index = 0;
        urls.clear();
        uploadNext();
    }

    public void cancel() {
        cancelled = true;
        if (currentPath != null) {
            FileLoader.INSTANCE.cancel(currentPath);
            currentPath = null;
        }
        paths.clear();
        urls.clear();
    }

    private String uploadUrl() {
        if (server == PicServer.NORMAL) {
            return UploadResourceUtil.resolveUploadUrl("http://upload.example/uploader_bi.php");
        }
        return UploadResourceUtil.getPictureUploadUrl();
    }

    private void uploadNext() {
        if (cancelled) {
            return;
        }
        if (index >= paths.size()) {
            currentPath = null;
            ResultListener<ImageUploadResult> listener = resultListener;
            HashMap<String, String> result = new HashMap<>(urls);
            paths.clear();
            if (listener != null) {
                listener.onUrlsResult(result);
            }
            return;
        }
        currentPath = paths.get(index);
        FileLoader.INSTANCE.uploadFile(currentPath, uploadUrl(), UploadResourceUtil.getUploadHeaders(), true, new DownloadListener2() {
            @Override
            public void onStart3(String key) {
            }

            @Override
            public void onProgress(String key, int percent) {
            }

            @Override
            public void onFailure(String key, String reason) {
                ImageUploadResult result = new ImageUploadResult();
                result.res = false;
                result.msg = reason != null ? reason : "";
                fail(result);
            }

            @Override
            public void onSuccess(String key, String body) {
                if (cancelled) {
                    return;
                }
                ImageUploadResult result = null;
                try {
                    result = new Gson().fromJson(body, ImageUploadResult.class);
                } catch (Exception e) {
                    result = null;
                }
                // the picture server's reply {ret, pic, width, height}: ret 0 with a pic is an upload
                if (result == null || result.ret != 0 || result.getOriginalUrl() == null) {
                    if (result == null) {
                        result = new ImageUploadResult();
                    }
                    result.res = false;
                    fail(result);
                    return;
                }
                urls.put(key, result.getOriginalUrl());
                index++;
                uploadNext();
            }
        });
    }

    private void fail(ImageUploadResult result) {
        if (cancelled) {
            return;
        }
        currentPath = null;
        paths.clear();
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
