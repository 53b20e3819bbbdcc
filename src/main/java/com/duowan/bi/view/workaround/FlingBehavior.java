/*
 * AppBarLayout behavior that rewrites the consumed flag of a nested fling before handing it to the
 * standard AppBarLayout handling.
 */
package com.duowan.bi.view.workaround;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ScrollingView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 嵌套滚动的子视图向下滑动或未处于顶部时，将fling视为已消费
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof ScrollingView) {
            // The caller's flag is discarded for scrolling targets. For example velocityY 800
            // gives true, while velocityY -800 with offset 0 gives false. Other targets keep the
            // flag they arrived with.
            consumed = velocityY > 0.0F || ((ScrollingView) target).computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }
}
