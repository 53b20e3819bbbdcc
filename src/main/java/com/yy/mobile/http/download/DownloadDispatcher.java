/*
 * Runs file downloads with a cap on how many run at once and queues the rest. download wraps each
 * request in a Downloader created when the Observable is subscribed. Under the dispatcher's lock,
 * addDownloadTask drops a request whose URL is already waiting or running, rejects one that
 * targets the same file as another live task, and otherwise starts it or pushes it onto the
 * waiting deque. Each started task runs on a pool thread and then calls finishDownload, which
 * frees its slot and lets tryDownload start waiting tasks.
 */
package com.yy.mobile.http.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;

/**
 * Desc: 下载任务调度,限制同时下载的任务数,其余任务进入等待队列
 */
class DownloadDispatcher implements IDispatcher {


    @Nullable
    private ExecutorService executorService;


    /**
     * Waiting tasks. New and promoted tasks both go to the front and tryDownload takes from the
     * front, so the most recently added or promoted task starts first.
     */
    private final Deque<Downloader> mReadyDownloaders = new LinkedList<>();

    /**
     * Tasks handed to the pool; its size compared with mMaxRunningTask decides whether a new task
     * starts.
     */
    private final Deque<Downloader> mRuningDownloaders = new ArrayDeque<>();

    private int mMaxRunningTask;


    private OkHttpClient mHttpClient;

    DownloadDispatcher(int maxRunningTask) {
        mMaxRunningTask = maxRunningTask;
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5);
        // Keeps this client's OkHttp concurrent request limit equal to the task cap.
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
        MLog.info(DownloadMgr.TAG, "init Max Downloading Count: %s", mMaxRunningTask);
    }

    @Override
    public Observable<FileInfo> download(@NotNull String url, @NotNull String savePath,int priority) {
        return Observable.create((ObservableEmitter<FileInfo> emitter) -> {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                // Thrown inside the create callback, so RxJava delivers it to the subscriber as
                // onError.
                throw new IllegalArgumentException("Url or savePath is Illegal!");
            }
            addDownloadTask(new Downloader(url, savePath, emitter,priority));
        });
    }


    private synchronized void addDownloadTask(Downloader downloader) {

        // The same URL is already waiting or running and not cancelled, so the new Downloader is
        // dropped without being queued.
        if (promoteDownloadTask(downloader.getUrl())) {
            MLog.info(DownloadMgr.TAG, "Had Promote Task: " + downloader.getSaveFile().getName());
            MLog.warn(DownloadMgr.TAG, "Warning! Task " + downloader.getUrl() + " is Downloading, This request will be ignore! if you want receive observable event , you can use share mode");
            return;
        }

        // Only URLs the dispatcher does not hold reach this check, so a match means another URL
        // writes to the same file; cancelled tasks do not count.
        if (checkExistSaveSameFileTask(downloader)) {
            throw new IllegalArgumentException(" Difference Url but SaveFile is same, Path: " + downloader.getSaveFile().getAbsolutePath());
        }
        if (mRuningDownloaders.size() < mMaxRunningTask) {
            performDownload(downloader);
            mRuningDownloaders.add(downloader);
        } else {
            MLog.info(DownloadMgr.TAG, "Add waiting list! Task: " + downloader.getSaveFile().getName());
            // Example: with cap 3 and 3 running, adding A and then B gives [B, A], and B starts
            // first when a slot frees.
            mReadyDownloaders.addFirst(downloader);
        }
    }

    private boolean checkExistSaveSameFileTask(Downloader downloader) {
        for (Downloader readyDownloader : mReadyDownloaders) {
            if (downloader.getSaveFile().equals(readyDownloader.getSaveFile())) {
                if (!readyDownloader.isCanceled()) {
                    return true;
                }
            }
        }
        for (Downloader runingDownloader : mRuningDownloaders) {
            if (downloader.getSaveFile().equals(runingDownloader.getSaveFile())) {
                if (!runingDownloader.isCanceled()) {
                    return true;
                }
            }
        }
        return false;
    }


    private synchronized ExecutorService executorService() {

        if (executorService == null) {
            // No core threads and a SynchronousQueue: each submit goes to an idle thread or a new
            // one, and idle threads end after 60 seconds. Concurrency is bounded by
            // mRuningDownloaders, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), Util.threadFactory("Download Dispatcher", false));
        }
        return executorService;
    }


    private synchronized void finishDownload(Downloader downloader) {
        // The task is removed before tryDownload runs so the freed slot is counted.
        boolean remove = mRuningDownloaders.remove(downloader);
        MLog.info(DownloadMgr.TAG, "Finish Download: " + downloader.getSaveFile().getName() + " Remove " + remove);
        tryDownload();
    }

    private void performDownload(Downloader downloader) {
        MLog.info(DownloadMgr.TAG, "Perform Download! Task: " + downloader.getSaveFile().getName());
        // finishDownload runs only after download() returns on the pool thread, so the slot stays
        // taken for the whole transfer.
        executorService().submit(() -> {
            downloader.download();
            finishDownload(downloader);
        });
    }

    /**
     * finish download 的时候需要校验开始下一个等待队列任务
     */
    private synchronized void tryDownload() {
        // Starts waiting tasks until the slots are full; cancelled ones are dropped and the next
        // one is tried.
        while (mRuningDownloaders.size() < mMaxRunningTask && !mReadyDownloaders.isEmpty()) {
            Downloader downloader = mReadyDownloaders.removeFirst();
            if (downloader.isCanceled()) {
                MLog.info(DownloadMgr.TAG, "Had been Canceled! url:" + downloader.getSaveFile().getAbsolutePath());
                continue;
            }
            performDownload(downloader);
            mRuningDownloaders.add(downloader);
        }
    }

    /**
     * Returns true if a live task for the URL exists. A waiting task is moved to the front of the
     * deque, and a running task is left as is. Cancelled entries are skipped.
     */
    synchronized boolean promoteDownloadTask(String url) {
        Downloader promoteDownloader = null;
        for (Downloader downloader : mReadyDownloaders) {
            if (url.equals(downloader.getUrl())) {
                if (!downloader.isCanceled()) {
                    promoteDownloader = downloader;
                    break;
                }
            }
        }

        if (promoteDownloader != null) {
            mReadyDownloaders.remove(promoteDownloader);
            mReadyDownloaders.addFirst(promoteDownloader);
            MLog.info(DownloadMgr.TAG, "Promote Task Success! Task: " + promoteDownloader.getSaveFile().getName());
            return true;
        }
        for (Downloader downloader : mRuningDownloaders) {
            if (url.equals(downloader.getUrl())) {
                if (!downloader.isCanceled()) {
                    MLog.info(DownloadMgr.TAG, "Is Downloading Not Need Promote again!: " + downloader.getSaveFile().getName());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setMaxDownloadCount(int maxCount) {
        // Not synchronized; raising the cap starts waiting tasks right away.
        mMaxRunningTask = maxCount;
        MLog.info(DownloadMgr.TAG, "set Max Downloading Count: %s", mMaxRunningTask);
        tryDownload();
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
    }


    @Override
    public boolean changeDownloadTaskPriority(@NotNull String url, int priority) {

        // Always reports false; no priority is changed here.
        return false;
    }

}
