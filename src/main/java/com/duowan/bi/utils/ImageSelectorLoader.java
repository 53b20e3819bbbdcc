/*
 * Resource-selector image loader that hands each path and view to the IImageService looked up
 * through AxisCenter on every call, passing -1 as the third argument.
 */
package com.duowan.bi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

public class ImageSelectorLoader implements ImageLoader {
    private static final int SAMPLE_SQUARE_SIDE = ScreenUtils.getScreenWidth(AppUtils.getApplication()) / 3;

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        AxisCenter.Companion.getService(IImageService.class).loadUrl(path,imageView,-1);
    }
}
