/*
 * Single enum instance that stands in front of the transfer queue. It validates arguments, answers
 * cached downloads without any network call, and wraps other requests in DownloadTask or
 * UploadTask for the shared DownloadQueue. Callbacks go through one main-looper Handler when the
 * caller asks for main-thread delivery. Each task captures mHttpClient when it is built, so
 * setHttpClient has to be called before requests are made.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 同一个url只能生成一个DownloadTask，如果发生一个DownloadTask正在下载，准备另起一个相同的DownloadTask，则重置当前DownloadTask引用的Listener
 * 为最新的Listener，实质上，当同一个url创建多个DownloadTask的时候，只是重置了可能回调的Listener为最新创建的DownloadTask指定的Listener了。
 */
public enum FileLoader {
    INSTANCE;

    /**
     * Bound to the main looper and shared by the queue and every task it creates.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient mHttpClient;
    /**
     * Created once with the enum constant, so every request shares the same queue and its two
     * thread pools.
     */
    private DownloadQueue mLoadingEngine = new DownloadQueue(mHandler);

    public void setHttpClient(OkHttpClient httpClient) {
        mHttpClient = httpClient;
    }

    /**
     * Downloads are keyed by url but uploads by file path, so pass the path to check on an upload.
     */
    public boolean isLoading(String url) {
        return mLoadingEngine.contains(url);
    }

    /**
     * Returns -1 when no task is held under the key.
     */
    public int getCurrentProg(String url) {
        return mLoadingEngine.getProgress(url);
    }

    public void uploadFile(String filePath, String url, boolean callbackOnMain, DownloadListener2 listener) {
        uploadFile(filePath, url, null, callbackOnMain, listener);
    }

    /**
     * UploadTask sends formParam entries as request headers, not as form fields.
     */
    public void uploadFile(String filePath, String url, HashMap<String, String> formParam, boolean callbackOnMain, DownloadListener2 listener) {
        if (!URLUtil.isNetworkUrl(url) || TextUtils.isEmpty(filePath)) {
            // Failures here use the file path as their key, the same key that later upload
            // callbacks carry.
            loadFailed(filePath, "路径有误！", callbackOnMain, listener);

            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            loadFailed(filePath, "文件不存在", callbackOnMain, listener);

            return;
        }

        // Validation runs on the caller's thread; registering the task happens later on the
        // queue's dispatch pool.
        mLoadingEngine.enqueue(new UploadTask(mHttpClient, mLoadingEngine, mHandler, filePath, url, formParam, callbackOnMain, listener));
    }

    /**
     * 下载文件到指定路径，并等待回调通知，可以取消下载
     *
     * @param filePath
     * @param url
     */
    public void downloadFile(String filePath, String url, DownloadListener2 listener) {
        // Defaults: an existing file is not reused and callbacks are delivered on the main thread.
        downloadFile(filePath, url, false, true, listener);
    }

    /**
     * When callbackOnMain is true it always posts, since mHandler is never null.
     */
    private void loadFailed(String url, String msg, boolean callbackOnMain, DownloadListener2 listener) {
        if (callbackOnMain) {
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onFailure(url, msg);
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(url, msg);
            }
        }
    }

    /**
     * @param filePath
     * @param url
     * @param catchFile         如果文件已经存在，是否作为缓存数据直接返回
     * @param callbackOnMainThread 所有的回调是否在主线程
     */
    public void downloadFile(String filePath, String url, boolean catchFile,
                             boolean callbackOnMainThread, DownloadListener2 listener) {


        // Failures here use the url as their key, matching the key that download callbacks carry.
        if (!URLUtil.isNetworkUrl(url) || TextUtils.isEmpty(filePath)) {
            loadFailed(url, "参数有误", callbackOnMainThread, listener);

            return;
        }

        File downloadedFile = new File(filePath);
        // With catchFile true, any file already at filePath counts as complete; its size or
        // content is not checked.
        if (catchFile && downloadedFile.exists()) {
            if (listener != null) {
                if (callbackOnMainThread) {
                    // Success is sent without creating a task, so the queue never learns of this
                    // url.
                    mHandler.post(() -> listener.onSuccess(url, filePath));
                } else {
                    listener.onSuccess(url, filePath);
                }
            }

            return;
        }

        mLoadingEngine.enqueue(new DownloadTask(mHttpClient,
                mLoadingEngine, mHandler, filePath, url, callbackOnMainThread, listener));
    }


    /**
     * Expects the url for a download and the file path for an upload.
     */
    public void cancel(String taskKey) {
        mLoadingEngine.cancel(taskKey);
    }
}
