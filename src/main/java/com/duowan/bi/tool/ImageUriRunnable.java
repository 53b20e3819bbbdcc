/*
 * Runs on the main thread to show the chosen image in the fragment's preview view and to make it
 * the URL that a tap on the preview opens.
 */
package com.duowan.bi.tool;

import android.net.Uri;

class ImageUriRunnable implements Runnable {
    ImageUriRunnable(ImageSelectListener imageSelectListener) {
        this.outer = imageSelectListener;
    }

    final ImageSelectListener outer;
    @Override
    public void run() {
        outer.fragment.previewView.setImageURI(Uri.parse(outer.chose.img));
        outer.fragment.previewUrl = outer.chose.img;
    }
}
