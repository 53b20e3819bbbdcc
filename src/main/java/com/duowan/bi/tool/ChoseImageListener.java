/*
 * Fresco controller listener for an image picked from a form choice: once the final image is set,
 * it resizes the fragment's preview to the image's size, then posts ApplyChoseImageRunnable to the
 * main thread to display the image and store its URL.
 */
package com.duowan.bi.tool;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.SelectChose;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.ThreadUtils;

class ChoseImageListener extends BaseControllerListener<ImageInfo> {

    final MaterialEditFragment fragment;
    final SelectChose chose;

    ChoseImageListener(MaterialEditFragment fragment, SelectChose chose) {
        this.fragment = fragment;
        this.chose = chose;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        // Skips when Fresco gives no image info or the fragment is detached, so previewUrl then
        // keeps its old value.
        if (null != imageInfo && fragment.isAdded()) {
            fragment.fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), fragment.previewView);
            ThreadUtils.postToMain(new ApplyChoseImageRunnable(this));
        }
    }
}
