/*
 * On the main thread after a failed upload, clears the fragment's loading state and shows a "share
 * failed" error toast.
 */
package com.duowan.bi.tool;

import com.duowan.bi.view.ToastHelper;

class FragmentShareFailedRunnable implements Runnable {
    final FragmentShareUploadListener listener;

    FragmentShareFailedRunnable(FragmentShareUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.target.fragment.dismissLoading();
        ToastHelper.showError("分享失败");
    }
}
