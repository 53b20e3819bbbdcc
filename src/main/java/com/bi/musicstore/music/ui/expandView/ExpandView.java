/*
 * A flow layout with an optional collapsed state. Each setter stores its value and calls rebuild,
 * which re-adds every child and requests layout; the more view is a child only while collapsed.
 * onMeasure and onLayout both use layoutRows, once to compute the height and once to place
 * children, so both passes break rows in the same places. After the more view is tapped, expanded
 * stays true, even across later setItemViews and setLineCount calls.
 */
package com.bi.musicstore.music.ui.expandView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its item views out left to right in rows. With a line count above 0 only that many rows
 * show, the last place taken by the "more" view; tapping it shows every item. A line count of 0
 * shows every item. Taps on items are reported with their index.
 */
public class ExpandView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, ViewGroup parent, int index);
    }

    private final List<View> items = new ArrayList<>();
    private View moreView;
    private int lineCount;
    /**
     * Set only by the more view's click and never reset here.
     */
    private boolean expanded;
    private OnItemClickListener listener;

    public ExpandView(Context context) {
        super(context);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        rebuild();
    }

    public void setMoreView(View moreView) {
        this.moreView = moreView;
        if (moreView != null) {
            // A tap expands the layout for good; rebuild then leaves the more view out, so every
            // item shows.
            moreView.setOnClickListener(v -> {
                expanded = true;
                rebuild();
            });
        }
        rebuild();
    }

    public void setItemViews(List<View> views) {
        items.clear();
        items.addAll(views);
        for (int i = 0; i < items.size(); i++) {
            // The index is captured per view, so a tap reports the position in the list passed to
            // the most recent setItemViews.
            final int index = i;
            items.get(i).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, ExpandView.this, index);
                }
            });
        }
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * All children are removed and added again, which keeps item order and puts the more view
     * last, after every item.
     */
    private void rebuild() {
        removeAllViews();
        for (View v : items) {
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (moreView != null && lineCount > 0 && !expanded) {
            addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    private boolean limited() {
        // Checking the parent makes this false until rebuild has actually added the more view.
        return lineCount > 0 && !expanded && moreView != null && moreView.getParent() == this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth is the room inside the padding that each row may fill.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // This is the measuring pass only: rows are computed without placing anything, to find the
        // height to request.
        int height = layoutRows(maxWidth, false);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places (or only measures) the rows; returns the height they take. */
    private int layoutRows(int maxWidth, boolean place) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int row = 1;
        boolean limit = limited();
        // Room for the more view is kept free on the last allowed row.
        int moreWidth = limit ? moreView.getMeasuredWidth() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The more view is skipped here and placed after the loop, at the end of the last row.
            if (child == moreView && limit) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            boolean lastRow = limit && row == lineCount;
            // For example, with maxWidth 300, a more view 60 wide, lineCount 2 and items 100 wide,
            // row 1 takes three items. Row 2 has 240 of room, so it takes two items, the third and
            // any after it are hidden, and the more view sits at x = 200.
            int room = lastRow ? maxWidth - moreWidth : maxWidth;
            // x > 0 means an item wider than a whole row is still placed alone on its own row
            // instead of wrapping again and again.
            if (x > 0 && x + w > room) {
                if (lastRow) {
                    hide(child, place);
                    // Every item after the first one that does not fit is hidden too, even a
                    // narrow one that would fit, so the visible items stay a leading run in order.
                    for (int j = i + 1; j < getChildCount(); j++) {
                        if (getChildAt(j) != moreView) {
                            hide(getChildAt(j), place);
                        }
                    }
                    break;
                }
                x = 0;
                y += rowHeight;
                rowHeight = 0;
                row++;
                lastRow = limit && row == lineCount;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        if (limit) {
            int w = moreView.getMeasuredWidth();
            int h = moreView.getMeasuredHeight();
            // The more view moves to a new row when it does not fit after the last item.
            if (x + w > maxWidth && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                moreView.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            rowHeight = Math.max(rowHeight, h);
        }
        // The height covers every row started, including the last row's tallest child.
        return y + rowHeight;
    }

    private static void hide(View child, boolean place) {
        if (place) {
            // Hidden children get an empty rect at the origin, so they take no space and draw
            // nothing; in the measuring pass nothing is done.
            child.layout(0, 0, 0, 0);
        }
    }
}
