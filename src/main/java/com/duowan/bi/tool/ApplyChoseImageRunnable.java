/*
 * Main-thread step, run after a chosen image loads, that shows that image in the fragment's
 * preview and makes its URL the preview URL.
 */
package com.duowan.bi.tool;

import android.net.Uri;

class ApplyChoseImageRunnable implements Runnable {

    final ChoseImageListener listener;

    ApplyChoseImageRunnable(ChoseImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.previewView.setImageURI(Uri.parse(listener.chose.img));
        listener.fragment.previewUrl = listener.chose.img;
    }
}
