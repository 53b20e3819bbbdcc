package com.bi.baseui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Equal gaps between the cells of a grid. The outer edges (top/bottom, left/right) get a gap too
 * unless switched off; the first headerCount items get none.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int headerCount;
    private boolean includeVerticalEdge = true;
    private boolean includeHorizontalEdge = true;

    public GridItemDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    /** Whether the top of the first row and the bottom of every row get a gap. */
    public void setIncludeVerticalEdge(boolean include) {
        this.includeVerticalEdge = include;
    }

    /** Whether the left and right sides of the grid get a gap. */
    public void setIncludeHorizontalEdge(boolean include) {
        this.includeHorizontalEdge = include;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position < headerCount) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
        } else {
            return;
        }
        int cell = position - headerCount;
        int column = cell % spanCount;
        if (includeHorizontalEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (includeVerticalEdge) {
            if (cell < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else if (cell >= spanCount) {
            outRect.top = spacing;
        }
    }
}
