/*
 * Runnable that, when run, calls updateControls(false) on the fragment it was built with.
 */
package com.yy.bi.videoeditor;

class DelayedHideTask implements Runnable {

    final BaseVideoPreviewFragment fragment;

    DelayedHideTask(BaseVideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateControls(false);
    }
}
