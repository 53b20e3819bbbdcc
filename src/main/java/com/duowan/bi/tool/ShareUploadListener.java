/*
 * Receives the upload result for a link share started by ShareTargetCallback and posts the
 * follow-up to the main thread. Failure goes to ShareFailedRunnable. Success carries the url, the
 * thumb and the share key to ShareSuccessRunnable, with no check on the activity first.
 */
package com.duowan.bi.tool;

import com.duowan.bi.utils.uploader.VideoUploader;
import com.ixtebex.lang.utils.ThreadUtils;

class ShareUploadListener implements VideoUploader.UploadCallback {
    final ShareTargetCallback target;
    final String shareTarget;

    ShareUploadListener(ShareTargetCallback target, String shareTarget) {
        this.target = target;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onFailure() {
        ThreadUtils.postToMain(new ShareFailedRunnable(this));
    }

    @Override
    public void onSuccess(String url, String thumb) {
        ThreadUtils.postToMain(new ShareSuccessRunnable(this, url, thumb));
    }
}
