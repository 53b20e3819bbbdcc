/*
 * Handles a failed download when the forbid_invalidte_download_file_install setting is 1. It
 * deletes the saved file and calls a downloader method with the download id. It then posts to the
 * main looper a failure notification and a call that lets the DownloadController found for the
 * download URL handle the failure. For any other setting value the method returns at once. The
 * handler is a lazily created singleton.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

public class DownloadFailureHandler {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile DownloadFailureHandler instance;
    private Handler mainHandler = null;

    public static DownloadFailureHandler getInstance() {
        if (instance == null) {
            synchronized (DownloadFailureHandler.class) {
                if (instance == null) {
                    instance = new DownloadFailureHandler();
                }
            }
        }
        return instance;
    }

    public void onDownloadFailed(final Context context, final DownloadRecord downloadInfo) {
        if (!shouldDeleteInvalidFile()) {
            return;
        }
        try {
            File file = new File(downloadInfo.getSavePath(), downloadInfo.getFileName());
            if (file.isFile()) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // A failed delete is only printed; the rest of the cleanup still runs.
            e.printStackTrace();
        }
        // Created on the first failure and reused afterwards; bound to the main looper so the
        // posted runnable runs on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        com.ss.android.socialbase.downloader.downloader.f
                .a(context)
                .i(downloadInfo.getId());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadGlobals.getDialogHost().showNotification(DownloadGlobals.getContext(), "下载失败，请重试！", null, 0);

                if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                    DownloadController info = com.ss.android.downloadlib.f.a()
                            .a(downloadInfo.getDownloadUrl());
                    if (info != null) {
                        info.handleFailure();
                    }
                }
            }
        });
    }

    public boolean shouldDeleteInvalidFile() {
        JSONObject param = DownloadGlobals.getSettings();
        int deleteInvalid = param.optInt("forbid_invalidte_download_file_install", 0);

        // A missing key defaults to 0, so deletion stays off unless the setting is exactly 1.
        if (deleteInvalid == 1) {
            return true;
        }

        return false;
    }


}
