/*
 * Entry point for file downloads: a lazily created singleton holding one DownloadDispatcher and a
 * map of in-flight Observables keyed by URL. downloadWithProgress reuses the map entry for a URL
 * while it exists and removes it when the stream completes, errors or is disposed. download
 * narrows that stream to the finished File. The static cap is remembered, so an instance created
 * later starts with it.
 */
package com.yy.mobile.http.download;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class DownloadMgr {
    static final String TAG = "Downloader";
    public static final int DEFAULT_MAX_RUNNING_COUNT = 3;

    private static int sMaxDownloadingCount = DEFAULT_MAX_RUNNING_COUNT;

    private DownloadDispatcher mDispatcher;


    /**
     * Wrapped in Collections.synchronizedMap because entries are added here and removed from
     * stream callbacks.
     */
    private Map<String, Observable<FileInfo>> mDownloadingMap;

    public static DownloadMgr getIns() {
        if (sINS == null) {
            sINS = new DownloadMgr();
        }
        return sINS;
    }

    private static DownloadMgr sINS;

    private DownloadMgr() {
        mDispatcher = new DownloadDispatcher(sMaxDownloadingCount);
        mDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());
        mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
    }

    /**
     * 设置默认的最大同时下载数,小于 1 时忽略
     */
    public static void setDefaultMaxDownloadingCount(int maxDownloadCount) {
        if (maxDownloadCount < 1) {
            return;
        }
        // Only passed to HttpDownloadSpeedMonitor; the running cap is not changed here.
        HttpDownloadSpeedMonitor.INSTANCE.setMaxDefaultDownloadCount(maxDownloadCount);
    }

    /**
     * 调整当前的最大同时下载数,小于 1 时忽略
     */
    static void setMaxDownloadingCount(int maxDownloadCount) {
        if (maxDownloadCount < 1) {
            return;
        }
        // Stored even when there is no instance, so getIns later builds the dispatcher with this
        // value.
        sMaxDownloadingCount = maxDownloadCount;
        if (sINS != null) {
            sINS.mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
        }
    }

    /**
     * @param savePath 下载文件的保存路径
     * @return 下载完成后File文件对象
     */
    public Observable<File> download(String url, String savePath) {

        return downloadWithProgress(url, savePath)
                .filter(fileInfo -> {
                    // Progress events have mIsDone false and are dropped; only a done event that
                    // carries a file gets through.
                    return fileInfo.mIsDone && fileInfo.mFile != null;
                })
                .map(fileInfo -> {
                    return fileInfo.mFile;
                });
    }


    /**
     * 同
     * {@link DownloadMgr#download(String, String)}
     * 只是多增加了当前进度的信息
     */
    public Observable<FileInfo> downloadWithProgress(String url, String savePath) {
        return downloadWithProgress(url, savePath, false);
    }

    /**
     * 同
     * {@link DownloadMgr#download(String, String)}
     * 只是多增加了当前进度的信息
     *
     * @param hotLock 为 true 时共享同一个下载流,已存在的任务会被提前
     */
    public Observable<FileInfo> downloadWithProgress(@NonNull String url, @NonNull String savePath, boolean hotLock) {
        Observable<FileInfo> downloading = mDownloadingMap.get(url);
        if (downloading == null) {
            downloading = mDispatcher.download(url, savePath, 5)
                    .doOnComplete(() -> {
                        mDownloadingMap.remove(url);
                        MLog.info(TAG, "URL %s Download Complete", url);
                    })
                    .doOnError(throwable -> {
                        mDownloadingMap.remove(url);
                    })
                    .doOnDispose(() -> {
                        MLog.info(TAG, "URL %s Download Task Canceled!", url);
                        mDownloadingMap.remove(url);
                    });

            // With share(), all subscribers use one upstream run. Without it, each subscription
            // runs the create callback again and reaches the dispatcher, which drops a second
            // request for a URL it already holds.
            if (hotLock) {
                downloading = downloading.share();
            }


            mDownloadingMap.put(url, downloading);
        } else {
            // Here hotLock only promotes the task. Whether the cached Observable is shared was
            // fixed by the first call for this URL.
            if (hotLock) {
                mDispatcher.promoteDownloadTask(url);
            }
        }

        return downloading;
    }

}
