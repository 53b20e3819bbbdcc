/*
 * Helper a view holds and calls while measuring. onMeasureView keeps the spec of one side and
 * builds an EXACTLY spec for the other from its size times a ratio, which the view reads back
 * through getWidthSpec and getHeightSpec. Type, scale and relative size can be set from attributes
 * in init or later by setters, and take effect on the next onMeasureView.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.framework.R;

/**
 * Measure helper of the AutoAdjust views: keeps one side from the parent and sets the other to it
 * times a ratio. ADJUST_HEIGHT (default) sets the height from the width, ADJUST_WIDTH the width
 * from the height. The ratio is that of the relative width and height when both are set (e.g. the
 * drawable's size), else the scale; type and scale come from the adjustType and scaleRate
 * attributes or the setters.
 */
public class AutoAdjustHelper {

    public static final int ADJUST_HEIGHT = 0;
    public static final int ADJUST_WIDTH = 1;

    private int mAdjustType = ADJUST_HEIGHT;
    private float mScale = 1.0f;
    private int mRelativeWidth;
    private int mRelativeHeight;
    /**
     * Both specs are 0 until onMeasureView has run once.
     */
    private int mWidthSpec;
    private int mHeightSpec;

    public void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            // Without attributes the defaults stay: adjust height, scale 1.
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoAdjustHelper);
        mAdjustType = a.getInt(R.styleable.AutoAdjustHelper_adjustType, ADJUST_HEIGHT);
        mScale = a.getFloat(R.styleable.AutoAdjustHelper_scaleRate, 1.0f);
        a.recycle();
    }

    public void onMeasureView(int widthMeasureSpec, int heightMeasureSpec) {
        // Any type other than ADJUST_WIDTH takes the height branch.
        if (mAdjustType == ADJUST_WIDTH) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            mHeightSpec = heightMeasureSpec;
            float ratio = hasRelativeSize() ? (float) mRelativeWidth / mRelativeHeight : mScale;
            mWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.round(height * ratio), View.MeasureSpec.EXACTLY);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            mWidthSpec = widthMeasureSpec;
            // Width 400 with a relative size of 16 by 9 gives ratio 0.5625 and an exact height of
            // 225; without a relative size, scale 1 gives 400.
            float ratio = hasRelativeSize() ? (float) mRelativeHeight / mRelativeWidth : mScale;
            // Only the size of the kept spec is read, so a kept spec of size 0 yields 0 for the
            // other side too.
            mHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width * ratio), View.MeasureSpec.EXACTLY);
        }
    }

    public int getWidthSpec() {
        return mWidthSpec;
    }

    public int getHeightSpec() {
        return mHeightSpec;
    }

    public void setAdjustType(int type) {
        mAdjustType = type;
    }

    private boolean hasRelativeSize() {
        // Both must be positive, which also keeps the division in onMeasureView away from zero.
        return mRelativeWidth > 0 && mRelativeHeight > 0;
    }

    public void setRelativeWidth(int relativeWidth) {
        mRelativeWidth = relativeWidth;
    }

    public void setRelativeHeight(int relativeHeight) {
        mRelativeHeight = relativeHeight;
    }

    public void setScale(float scale) {
        mScale = scale;
    }
}
