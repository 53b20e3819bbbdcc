/*
 * Runnable that hides the fragment's cover view and clears its drawable, so the hidden view keeps
 * no image.
 */
package com.yy.bi.videoeditor;

import android.view.View;

class ClearImageTask implements Runnable {

    final BaseVideoPreviewFragment fragment;

    ClearImageTask(BaseVideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.coverView.setVisibility(View.INVISIBLE);
        fragment.coverView.setImageDrawable(null);
    }
}
