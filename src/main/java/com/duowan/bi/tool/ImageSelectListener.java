/*
 * Fresco listener used when a form choice picks an image: once the image is decoded, it fits the
 * fragment's preview view to the image's size and posts an ImageUriRunnable to the main thread.
 */
package com.duowan.bi.tool;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.SelectChose;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.ThreadUtils;

class ImageSelectListener extends BaseControllerListener<ImageInfo> {

    final MaterialCustomFragment fragment;
    final SelectChose chose;

    ImageSelectListener(MaterialCustomFragment fragment, SelectChose chose) {
        this.fragment = fragment;
        this.chose = chose;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        // If the fragment is detached, both the resize and the URL update are skipped, so
        // previewUrl keeps its old value.
        if (imageInfo != null && fragment.isAdded()) {
            fragment.fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), fragment.previewView);
            ThreadUtils.postToMain(new ImageUriRunnable(this));
        }
    }
}
