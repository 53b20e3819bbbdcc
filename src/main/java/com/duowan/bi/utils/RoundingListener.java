/*
 * Fresco controller listener that, once the final image is set, rewrites the rounding parameters
 * of the held view's hierarchy from the stored colors and sizes. Animated images keep their
 * rounding method and get only the overlay color and border, while static images switch to
 * bitmap-only rounding with corners converted from dp to pixels. A hierarchy with no rounding
 * parameters is left unchanged, and the hierarchy must be a GenericDraweeHierarchy for the cast to
 * succeed.
 */
package com.duowan.bi.utils;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.bytedance.bdtracker.AppContextHolder2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

class RoundingListener extends BaseControllerListener<ImageInfo> {
    DraweeView draweeView;
    int borderColor;
    int overlayColor;
    int cornerRadius;
    int borderWidth;

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) draweeView.getHierarchy();
        if (animatable != null) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams != null) {
                // 动图
                roundingParams.setOverlayColor(overlayColor);
                roundingParams.setBorder(borderColor, borderWidth);
                hierarchy.setRoundingParams(roundingParams);
            }
        } else {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams != null) {
                // 静态图
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                roundingParams.setCornersRadius(ScreenUtils.dip2px(AppContextHolder2.getApplication(), cornerRadius));
                // borderWidth is passed unconverted, unlike cornerRadius.
                roundingParams.setBorder(borderColor, borderWidth);
                hierarchy.setRoundingParams(roundingParams);
            }
        }
    }
}
