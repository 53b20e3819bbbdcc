/*
 * Builds its two children in code rather than from a layout: a TextView centred in the frame and a
 * small oval view pinned to the top-end corner, both created by the constructor and changed
 * afterwards only through the setters.
 */
package com.bi.minivideo.main.camera.localvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Tab view of the local-media page: a centred title and a small red dot at its top right.
 */
public class CustomTabView extends FrameLayout {

    private final TextView titleView;
    private final View redDot;

    public CustomTabView(Context context) {
        // Delegates to the two-argument constructor, so both constructors build the same children.
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        // 6 dp converted to pixels: density 3 gives an 18 px square. A new view is visible, so the
        // dot shows until setRedDotVisible hides it.
        int size = Math.round(6 * density);
        addView(redDot, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleFont(Typeface typeface, boolean bold) {
        // bold picks BOLD or NORMAL as the style requested from the given typeface.
        titleView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /** visibility is View.VISIBLE, INVISIBLE or GONE. */
    public void setRedDotVisible(int visibility) {
        redDot.setVisibility(visibility);
    }
}
