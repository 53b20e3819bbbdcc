/*
 * Main-thread step after a failed upload: clears the activity's loading state and shows a "share
 * failed" error toast.
 */
package com.duowan.bi.tool;

import com.duowan.bi.view.ToastHelper;

class ShareFailedRunnable implements Runnable {
    final ShareUploadListener listener;

    ShareFailedRunnable(ShareUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.target.owner.dismissLoading();
        ToastHelper.showError("分享失败");
    }
}
