/*
 * Fresco listener for one LoadImageTask: once the final image is set, it resizes the fragment's
 * preview to the image size and posts ApplyImageRunnable to the main thread.
 */
package com.duowan.bi.tool;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.ThreadUtils;

class ImageLoadListener extends BaseControllerListener<ImageInfo> {

    final LoadImageTask task;
    final Uri uri;

    ImageLoadListener(LoadImageTask task, Uri uri) {
        this.task = task;
        this.uri = uri;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        // Skips the work when there is no image info or the fragment is no longer attached.
        if (imageInfo == null || !task.fragment.isAdded()) {
            return;
        }
        task.fragment.fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), task.fragment.previewPic);
        ThreadUtils.postToMain(new ApplyImageRunnable(this));
    }
}
