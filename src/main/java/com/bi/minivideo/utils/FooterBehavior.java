/*
 * CoordinatorLayout behavior that moves a child opposite to any AppBarLayout it depends on.
 * Whenever the bar is laid out or moves, the child is translated by the negative of the bar's top.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 跟随 {@link AppBarLayout} 位移的行为
 */
public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * This two-argument constructor lets the behavior be created from a layout_behavior attribute
     * in XML.
     */
    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /***
     * 按{@link AppBarLayout}的top反向平移child
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: when the bar scrolls up to a top of -120, the child shifts down by 120.
        // Returning true reports that the child changed.
        child.setTranslationY(-dependency.getTop());
        return true;
    }
}
