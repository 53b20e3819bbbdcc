/*
 * FrameLayout that ignores the height it is offered and instead measures itself at its given width
 * times aspectRatio, so its height follows its width.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Ratio916FrameLayout extends FrameLayout {

    /**
     * Height-to-width factor. For example, a width of 390 px gives a height of 390 * 286 / 195 =
     * 572.
     */
    private float aspectRatio = 286f / 195f;

    public Ratio916FrameLayout(@NonNull Context context) {
        super(context);
    }

    public Ratio916FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Ratio916FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * aspectRatio);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float aspectRatio) {
        // Negative values, NaN and anything above 16/9 all fall back to 286/195.
        if (!(aspectRatio >= 0 && aspectRatio <= 16f / 9f)) {
            aspectRatio = 286f / 195f;
        }

        this.aspectRatio = aspectRatio;
    }


}
