/*
 * Image-selector loader that displays each path through Fresco, decoded at a square a third of the
 * screen width. On a 1080-pixel-wide screen that is 360×360. The side is computed once, when the
 * class is loaded.
 */
package com.duowan.bi.utils;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.dralavo.imageselector.ImageLoader;

public class FrescoImageSelectorLoader implements ImageLoader {
    private static final int SAMPLE_SQUARE_SIDE = ScreenUtils.getScreenWidth(AppUtils.getApplication()) / 3;

    @Override
    public void displayImage(Context context, String path, SimpleDraweeView imageView) {
        FrescoUtils.loadImageResized(imageView, path, new ResizeOptions(SAMPLE_SQUARE_SIDE, SAMPLE_SQUARE_SIDE));
    }
}
