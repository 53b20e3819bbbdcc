/*
 * Loads every URI through a new controller that, once the final image is set, rewrites the layout
 * width from the image's size and leaves the height alone.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that keeps the height its layout gives it and, once an image has loaded, takes the
 * width that keeps the image's aspect ratio (used for the small title/level badges).
 */
public class FixHeightSimpleDraweeView extends SimpleDraweeView {

    public FixHeightSimpleDraweeView(Context context) {
        super(context);
    }

    public FixHeightSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHeightSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setCallerContext(callerContext)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        fitWidth(info);
                    }
                })
                .build());
    }

    private void fitWidth(ImageInfo info) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Leaves the size unchanged when there is no image info, no layout params yet, or a zero
        // image height, which would otherwise divide by zero.
        if (info == null || lp == null || info.getHeight() <= 0) {
            return;
        }
        // A fixed height from the layout wins. With wrap_content or match_parent (negative values)
        // the measured height is used, and a view not yet measured is left alone.
        int height = lp.height > 0 ? lp.height : getHeight();
        if (height <= 0) {
            return;
        }
        // Example: a height of 40 px and a 120x60 image give a width of 40 * 120 / 60 = 80 px. The
        // result truncates toward zero.
        lp.width = (int) (height * (float) info.getWidth() / info.getHeight());
        setLayoutParams(lp);
    }
}
