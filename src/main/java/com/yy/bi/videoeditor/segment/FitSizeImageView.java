/*
 * Changes only how the view is measured. Using the drawable's intrinsic aspect ratio, onMeasure
 * fills the available width and derives the height from it. When that size is too tall, or the
 * height is fixed, it fits the height instead and derives the width.
 */
package com.yy.bi.videoeditor.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that, when one side of it is not fixed, takes the size that keeps its image's
 * aspect ratio inside the room it is given.
 */
public class FitSizeImageView extends AppCompatImageView {
    public FitSizeImageView(Context context) {
        super(context);
    }

    public FitSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // With no usable drawable ratio, or with both sides fixed by the parent, there is nothing
        // to adjust, so the normal measurement is used.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int maxW = MeasureSpec.getSize(widthMeasureSpec);
        int maxH = MeasureSpec.getSize(heightMeasureSpec);
        float ratio = d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
        int w = maxW;
        int h = Math.round(w / ratio);
        // A 1600x900 image given at most 1080 by 500 first gets 1080x608. Since 608 exceeds 500,
        // the height becomes 500 and the width round(500 x 1.778) = 889; an unbounded width is
        // never capped.
        if (hMode == MeasureSpec.EXACTLY || (hMode != MeasureSpec.UNSPECIFIED && h > maxH)) {
            h = maxH;
            w = Math.round(h * ratio);
            if (wMode != MeasureSpec.UNSPECIFIED) {
                w = Math.min(w, maxW);
            }
        }
        setMeasuredDimension(w, h);
    }
}
