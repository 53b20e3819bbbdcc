/*
 * Receives the upload result for a link share started by FragmentShareTargetCallback and posts the
 * follow-up to the main thread. On failure, loading is cleared and a toast is shown. On success,
 * the url, the thumb and the share key go to FragmentShareSuccessRunnable.
 */
package com.duowan.bi.tool;

import com.duowan.bi.utils.uploader.VideoUploader;
import com.ixtebex.lang.utils.ThreadUtils;

class FragmentShareUploadListener implements VideoUploader.UploadCallback {
    final FragmentShareTargetCallback target;
    final String shareTarget;

    FragmentShareUploadListener(FragmentShareTargetCallback target, String shareTarget) {
        this.target = target;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onFailure() {
        ThreadUtils.postToMain(new FragmentShareFailedRunnable(this));
    }

    @Override
    public void onSuccess(String url, String thumb) {
        // Success is dropped when the fragment has no activity, while failure is posted
        // regardless.
        if (target.fragment.getActivity() == null) {
            return;
        }
        ThreadUtils.postToMain(new FragmentShareSuccessRunnable(this, url, thumb));
    }
}
