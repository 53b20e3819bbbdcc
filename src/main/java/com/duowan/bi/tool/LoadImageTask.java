/*
 * Runnable that loads a local file into the fragment's preview through a Fresco controller. It
 * attaches an ImageLoadListener that carries this task, so the finished load can store the path
 * and optionally continue to the result.
 */
package com.duowan.bi.tool;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

class LoadImageTask implements Runnable {

    final ImgFaceBlendFragment fragment;
    final String path;
    final boolean proceedToResult;

    LoadImageTask(ImgFaceBlendFragment fragment, String path, boolean proceedToResult) {
        this.fragment = fragment;
        this.path = path;
        this.proceedToResult = proceedToResult;
    }

    @Override
    public void run() {
        // An empty path does nothing, so no listener runs and the fragment is left as it was.
        if (!TextUtils.isEmpty(path)) {
            final Uri uri = Uri.parse("file://" + path);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(new ImageLoadListener(LoadImageTask.this, uri))
                    .setAutoPlayAnimations(false)
                    .build();
            fragment.previewPic.setController(controller);
        }
    }
}
