/*
 * Lays out up to nine children in a grid of square cells. setAdapter builds every child view at
 * once from the data source and binder and wires its click listeners. onMeasure and onLayout then
 * size and place the children from the child count alone. The cell size comes from the content
 * width and the count, and the column count comes from the count. New data needs another
 * setAdapter call, which rebuilds every view.
 */
package com.duowan.gridwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of up to nine cells (three columns; four items are laid out two by two, one item takes a
 * larger cell). The cells come from an adapter that gives the data (DataSource) and makes and binds
 * the cell views (ViewBinder); callers usually pass one object that does both.
 */
public class NineGridView<V extends View, D> extends ViewGroup {

    public interface DataSource<D> {
        int getCount();

        D getItem(int position);
    }

    public interface ViewBinder<V extends View, D> {
        V createView(Context context, int position);

        void bindView(V view, D data, int position);
    }

    public interface OnGridClickListener<D> {
        void onGridClick(View view, D data);
    }

    public interface OnGridLongClickListener<D> {
        void onGridLongClick(View view, D data);
    }

    private static final int MAX_COUNT = 9;

    private DataSource<D> dataSource;
    private ViewBinder<V, D> viewBinder;
    private OnGridClickListener<D> clickListener;
    private OnGridLongClickListener<D> longClickListener;
    /**
     * Gap between cells, 4dp in pixels, used both across and down.
     */
    private final int spacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    public void setAdapter(DataSource<D> dataSource, ViewBinder<V, D> viewBinder) {
        this.dataSource = dataSource;
        this.viewBinder = viewBinder;
        // All old cells are dropped and recreated; no views are reused.
        removeAllViews();
        // Items past nine are ignored.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            V view = viewBinder.createView(getContext(), i);
            // Each listener keeps its own position, and the item is looked up at click time in the
            // current data source.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onGridClick(v, NineGridView.this.dataSource.getItem(position));
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onGridLongClick(v, NineGridView.this.dataSource.getItem(position));
                        // Consumes the long press only when a listener exists; otherwise the press
                        // can still end as a normal click.
                        return true;
                    }
                    return false;
                }
            });
            // Added before binding, so the binder gets a view that is already in the grid.
            addView(view);
            viewBinder.bindView(view, dataSource.getItem(i), i);
        }
        requestLayout();
    }

    public void setOnGridClickListener(OnGridClickListener<D> listener) {
        this.clickListener = listener;
    }

    public void setOnGridLongClickListener(OnGridLongClickListener<D> listener) {
        this.longClickListener = listener;
    }

    private int getItemCount() {
        return dataSource == null ? 0 : Math.min(dataSource.getCount(), MAX_COUNT);
    }

    private int columns(int count) {
        // Two and four items use two columns, giving a 1x2 row and a 2x2 square; all other counts
        // use three.
        if (count == 1) return 1;
        if (count == 2 || count == 4) return 2;
        return 3;
    }

    private int cellSize(int width, int count) {
        if (count == 1) {
            // One picture takes two thirds of the width.
            return (width - 2 * spacing) * 2 / 3;
        }
        // Cells are always a third of the width, so two or four pictures keep the same size.
        return (width - 2 * spacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width, with padding excluded.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (count == 0) {
            // An empty grid takes the full width and only the height of its padding.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cell = cellSize(width, count);
        // Every child is forced to the same square size.
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Example: with a content width of 300 and a 12 px gap, cells are (300 - 24) / 3 = 92.
        // Five items make 2 rows of 3, so the height is 2 * 92 + 12 plus padding. One item is a
        // single 184 px cell.
        int rows = (count + columns(count) - 1) / columns(count);
        int height = rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int cols = columns(count);
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight(), count);
        for (int i = 0; i < count; i++) {
            // Row and column come from the index: with four items in two columns, item 3 goes to
            // column 1, row 1. With two or four items, the last third of the width stays empty.
            int left = getPaddingLeft() + (i % cols) * (cell + spacing);
            int top = getPaddingTop() + (i / cols) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
