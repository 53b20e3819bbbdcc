/*
 * Main-thread step after a successful upload: dismisses loading, stores the returned link and icon
 * on the activity, then calls shareMaterial for the chosen target.
 */
package com.duowan.bi.tool;

class ShareSuccessRunnable implements Runnable {
    final ShareUploadListener listener;
    final String shareUrl;
    final String iconUrl;

    ShareSuccessRunnable(ShareUploadListener listener, String shareUrl, String iconUrl) {
        this.listener = listener;
        this.shareUrl = shareUrl;
        this.iconUrl = iconUrl;
    }

    @Override
    public void run() {
        listener.target.owner.dismissLoading();
        listener.target.owner.shareUrl = shareUrl;
        listener.target.owner.shareIconUrl = iconUrl;
        listener.target.owner.shareMaterial(listener.shareTarget);
    }
}
