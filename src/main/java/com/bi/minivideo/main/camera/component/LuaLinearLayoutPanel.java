/*
 * Provides a LinearLayout that draws a 10dp divider only between its children. It gives every
 * child added through addView(View) fresh wrap-content params built from the panel's public
 * gravity, weight and margin fields. Those fields must be set before a child is added, because
 * children added earlier keep the params they got at that time.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;

public class LuaLinearLayoutPanel extends LinearLayout {
    public int gravity = Gravity.NO_GRAVITY;
    public int leftMargin;
    public int topMargin;
    public int bottomMargin;
    public int rightMargin;
    public float weight;

    public LuaLinearLayoutPanel(Context context) {
        super(context);
        // Every constructor sets the same divider and middle-only mode, however the panel is
        // created.
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        // 每个子view之间显示分割。参数：SHOW_DIVIDER_NONE 不显示分割、
        // SHOW_DIVIDER_BEGINNING 分割显示在所有子view之前、
        // SHOW_DIVIDER_MIDDLE 分割显示在子view之间、
        // SHOW_DIVIDER_END 分割显示在所有子view之后
        setShowDividers(SHOW_DIVIDER_MIDDLE);

    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Only this one-argument overload is overridden; the other addView overloads keep the caller's
     * params. Any params the child already had are replaced.
     */
    @Override
    public void addView(View child) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        layoutParams.weight = weight;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        child.setLayoutParams(layoutParams);
        super.addView(child);

    }
}
