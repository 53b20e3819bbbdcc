/*
 * Pads each card from the adapter position that subclasses pass to setItemPadding or adjustWidth
 * while binding. The spacing and span count must be set beforehand, because they decide the
 * padding.
 */
package com.duowan.bi.view;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-type adapter for card grids: each card gets padding by its column, so the gaps between
 * columns and at both edges are the same (horizontal spacing) and rows are apart by the vertical
 * spacing. Positions count the header views, which are not part of the grid.
 */
public abstract class PaddingBaseQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int spanCount = 1;

    public PaddingBaseQuickAdapter(List<T> data) {
        super(data);
    }

    public void setItemSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /**
     * Pads the card by its column: the first column gets the full gap on the left, the last one
     * on the right, and each pair of neighbours splits the gap between them.
     */
    protected void setItemPadding(int position, View view) {
        // Header views come before the grid, so their count is subtracted. Positions inside the
        // headers get no padding.
        int index = position - getHeaderLayoutCount();
        if (index < 0 || view == null) {
            return;
        }
        int column = index % spanCount;
        // Example: spacing 12 and 3 columns give column 0 left 12 right 4, column 1 left 8 right
        // 8, and column 2 left 4 right 12. Each inner gap is then 4 + 8 = 12 and each edge is 12.
        // Integer division can lose a pixel when the spacing is not a multiple of the span count.
        int left = horizontalSpacing - column * horizontalSpacing / spanCount;
        int right = (column + 1) * horizontalSpacing / spanCount;
        // Only the first row gets top padding. Every row gets the vertical spacing at its bottom,
        // so rows are exactly that far apart.
        int top = index < spanCount ? verticalSpacing : 0;
        view.setPadding(left, top, right, verticalSpacing);
    }

    /**
     * Pads the card as setItemPadding does and lets it fill its column's width.
     */
    protected void adjustWidth(int position, View view) {
        if (view == null) {
            return;
        }
        setItemPadding(position, view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Assigns layout params only when the width actually changes.
        if (lp != null && lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }
    }
}
