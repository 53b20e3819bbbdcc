/*
 * Spaces out RecyclerView items laid out in columns, skipping a fixed number of leading header
 * positions. getItemOffsets asks the layout manager for its span count, which it does only for
 * GridLayoutManager or StaggeredGridLayoutManager. It renumbers the item from zero past the
 * headers, then sets top and bottom from its row and left and right from its column. The
 * horizontal gap is split so that each pair of neighbouring cells adds up to one full
 * horizontalSpacing.
 */
package com.dralavo.imageselector.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/*
 * 网格状的 Item 的 Decoration
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int verticalSpacing; // px
    private int horizontalSpacing; // px
    private int headerCount;
    private boolean includeEdge = false;

    // /\|
    // | V
    // | /\
    // V |\/
    // 是否翻转这个倒三角
    private boolean reverse = false;

    public GridItemDecoration(int spacing, int headerCount) {
        this(spacing, spacing, headerCount);
    }

    public GridItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        // header
        if (position < headerCount)
            return;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int column = -1;

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            column = manager.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            column = manager.getSpanCount();
        }

        // Any other layout manager leaves column at -1, so the item gets no offsets at all.
        if (column < 0)
            return;

        position -= headerCount;

        int itemInLine = position % column;

        if (includeEdge) {
            if (position < column) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges, only rows after the first get a top gap, so the first row sits flush
            // with the top of the list.
            if (position >= column) {
                outRect.top = verticalSpacing;
            }
        }

        if (reverse) {
            outRect.left = horizontalSpacing - itemInLine * horizontalSpacing / column;
            outRect.right = (itemInLine + 1) * horizontalSpacing / column;
        } else {
            // With horizontalSpacing 12 and 3 columns, columns 0, 1 and 2 get left 0, 4, 8 and
            // right 8, 4, 0. Each inner gap is then 8+4=12 and both outer edges are 0.
            outRect.left = itemInLine * horizontalSpacing / column;
            outRect.right = horizontalSpacing - (itemInLine + 1) * horizontalSpacing / column;
        }
    }

}
