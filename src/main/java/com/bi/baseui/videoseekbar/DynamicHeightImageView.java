/*
 * An ImageView whose measured height can be tied to its width by a ratio; it measures as a normal
 * ImageView while the ratio is zero or less.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DynamicHeightImageView extends ImageView {
    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Stores the ratio without requesting layout, so it only takes effect at the next measure
     * pass.
     */
    public void setHeightRatioNoLayout(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
        }
    }

    private double heightRatio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored: a width of 100 with ratio 1.5 measures 100 by 150.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
