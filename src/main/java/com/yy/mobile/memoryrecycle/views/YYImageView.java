/*
 * Adds an accessor that reads the image by calling ImageView.getDrawable directly, so a subclass
 * may override getDrawable without changing what this returns.
 */
package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image can be read without the framework's getDrawable side effects; the recycling
 * views of com.yy.mobile build on it.
 */
public class YYImageView extends ImageView {

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The drawable the view shows now, or null. */
    public Drawable getImageDrawableInner() {
        // The super call skips any override of getDrawable further down.
        return super.getDrawable();
    }
}
