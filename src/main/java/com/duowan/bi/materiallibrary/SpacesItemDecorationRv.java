/*
 * Adds even gaps around the items of a two-column grid or staggered grid: outer edges get the full
 * spacing, and each side of the middle gap gets half. The parity of the span index picks the side.
 * spanCount from the layout manager limits which items lose their top spacing, and a
 * BaseQuickAdapter header at position 0 gets no offsets.
 */
package com.duowan.bi.materiallibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpacesItemDecorationRv extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecorationRv(int spaceing) {
        spacing = spaceing;
    }

    private int spanCount = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The span index always comes from staggered-grid layout params, whatever the layout
        // manager.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        int position = lp.getSpanIndex();
        // With spacing 20, an even span gets left 20 and right 10 and an odd span gets left 10 and
        // right 20, so the middle gap also totals 20; every item gets 20 on top.
        if ((position % 2) == 0) {
            outRect.left = spacing;
            outRect.right = spacing / 2;
            outRect.top = spacing;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing;
            outRect.top = spacing;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            // A header at position 0 gets zero offsets; without headers, the first spanCount items
            // lose their top gap, for example the first two of a two-span grid.
            if (parent.getChildAdapterPosition(view) == 0 && ((BaseQuickAdapter) adapter).getHeaderLayoutCount() > 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (parent.getChildAdapterPosition(view) < spanCount && ((BaseQuickAdapter) adapter).getHeaderLayoutCount() == 0) {
                outRect.top = 0;
            }
        }

    }


}
