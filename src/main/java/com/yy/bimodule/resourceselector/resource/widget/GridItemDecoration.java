/*
 * Adds spacing around grid items in a RecyclerView that uses a GridLayoutManager or
 * StaggeredGridLayoutManager, skipping the first headerCount positions. It splits the horizontal
 * spacing between neighbouring columns so every gap is the same width. The vertical spacing goes
 * on top of each row after the first, or on both edges when includeEdge is set.
 */
package com.yy.bimodule.resourceselector.resource.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int verticalSpacing;
    private int horizontalSpacing;
    private boolean includeEdge = false;
    private int headerCount;
    private boolean reverseLayout = false;

    public GridItemDecoration(int spacing, int headerCount) {
        this(spacing, spacing, headerCount);
    }
    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    public GridItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Header rows and positions before them get no offsets, and any other layout manager
        // leaves spanCount at -1, so those items get none either.
        if (position < headerCount) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        if (spanCount < 0)
            return;

        // Cells are counted after the headers. With 2 headers and 3 spans, position 5 is cell 3,
        // so column 0 of the second row.
        int skipCellCount = position - headerCount;
        int column = skipCellCount % spanCount;
        if (includeEdge) {
            if (skipCellCount < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // bottom edge
        } else {
            if (skipCellCount >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
        if (reverseLayout) {
            // Reversed, with spacing 30 and 3 spans, columns 0, 1 and 2 get left/right of 30/10,
            // 20/20 and 10/30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount; // item left
            outRect.right = (column + 1) * horizontalSpacing / spanCount; // item right
        }else{
            // With spacing 30 and 3 spans, columns 0, 1 and 2 get left/right of 0/20, 10/10 and
            // 20/0. Each gap is then 20+10=30, and the outer edges get 0.
            outRect.left = column * horizontalSpacing / spanCount; // item left
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount; // item right
        }
    }
}
