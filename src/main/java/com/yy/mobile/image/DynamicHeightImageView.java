/*
 * Pressed-overlay image view whose height can be tied to its width by a ratio, with the platform's
 * normal measuring used whenever no positive ratio is set.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DynamicHeightImageView extends PressedImageView {
    private double mHeightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthHeightRatio(double heightRatio) {
        // Re-layout is requested only when the value actually changes.
        if (heightRatio != this.mHeightRatio) {
            this.mHeightRatio = heightRatio;
            requestLayout();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With ratio 1.5 and a 300 px width spec, the height becomes 300 / 1.5 = 200; zero or a
        // negative ratio falls through to the default measure.
        if (this.mHeightRatio > 0.0d) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (((double) width) / this.mHeightRatio);
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
