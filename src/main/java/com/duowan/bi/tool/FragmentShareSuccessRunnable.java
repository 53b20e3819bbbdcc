/*
 * On the main thread after a successful upload, dismisses loading and stores the returned link and
 * thumbnail on the fragment, then shares to the chosen target.
 */
package com.duowan.bi.tool;

class FragmentShareSuccessRunnable implements Runnable {
    final FragmentShareUploadListener listener;
    final String shareUrl;
    final String iconUrl;

    /**
     * url and thumb are the values handed to FragmentShareUploadListener.onSuccess.
     */
    FragmentShareSuccessRunnable(FragmentShareUploadListener listener, String url, String thumb) {
        this.listener = listener;
        this.shareUrl = url;
        this.iconUrl = thumb;
    }

    @Override
    public void run() {
        listener.target.fragment.dismissLoading();
        listener.target.fragment.shareUrl = shareUrl;
        listener.target.fragment.imageUrl = iconUrl;
        listener.target.fragment.shareToPlatform(listener.shareTarget);
    }
}
