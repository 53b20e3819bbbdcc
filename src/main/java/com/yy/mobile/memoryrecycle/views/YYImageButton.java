/*
 * Adds accessors that read the button's background and image by calling ImageButton's own
 * getBackground and getDrawable directly, so overrides of those methods in subclasses are
 * bypassed.
 */
package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton whose image can be read without the framework's getDrawable side effects; the recycling
 * views of com.yy.mobile build on it.
 */
public class YYImageButton extends ImageButton {

    public YYImageButton(Context context) {
        super(context);
    }

    public YYImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The background drawable of the view, or null. */
    public Drawable getBackgroundInner() {
        // The super call is non-virtual, so it returns what the framework holds even when a
        // subclass overrides getBackground.
        return super.getBackground();
    }

    /** The drawable the view shows now, or null. */
    public Drawable getImageDrawableInner() {
        return super.getDrawable();
    }
}
