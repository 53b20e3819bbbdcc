/*
 * Image-selector loader that displays each file path through Fresco, resized with the
 * ResizeOptions given to the constructor. One instance applies the same target size to every image
 * it shows.
 */
package com.duowan.bi.utils;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.dralavo.imageselector.ImageLoader;

final class ImageSelectorUtilClosure implements ImageLoader {

    /**
     * Desired image resize options
     */
    final ResizeOptions resizeOptions;

    ImageSelectorUtilClosure(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    @Override
    public void displayImage(Context context, String filePath, SimpleDraweeView imageView) {
        FrescoUtils.loadImageResized(imageView, filePath, resizeOptions);
    }
}
