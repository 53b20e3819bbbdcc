package com.duowan.bi.tool;

/**
 * Reloads the fragment's mark picture for pendingFaceId and then refreshes the renderer if there
 * is one; set both fields before running.
 */
class ImgFaceBlendRefreshTask implements Runnable {
    ImgFaceBlendFragment fragment;
    String pendingFaceId;

    @Override
    public void run() {
        fragment.loadMarkPic(pendingFaceId);
        if(fragment.renderer != null)fragment.renderer.refresh();
    }
}
