/*
 * A GridLayoutManager with only the two-argument constructor. It lays items out vertically with
 * the given span count and adds no behaviour of its own.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid layout for the emoticon lists of the floating keyboard and the comment panel.
 */
public class FloatWinGridLayoutManager extends GridLayoutManager {

    public FloatWinGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
