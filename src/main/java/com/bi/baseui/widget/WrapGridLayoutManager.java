/*
 * Wraps the grid's layout pass so that an IndexOutOfBoundsException from it is logged and
 * swallowed. The rest of that pass is skipped, and any other exception still propagates.
 */
package com.bi.baseui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.mobile.util.log.MLog;

/**
 * GridLayoutManager that logs, instead of crashing on, the "inconsistency detected" index errors
 * RecyclerView throws when the adapter changes during a layout pass.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.error("WrapGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
