/*
 * Owns the item list that a DragGridView shows. The grid links itself through the package-private
 * gridView field when the adapter is set on it, and setData uses that link for scrolling. Every
 * mutation ends in notifyDataSetChanged so the grid redraws.
 */
package com.duowan.bi.view.draggridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a {@link DragGridView} of numColumns columns. The grid reorders items through
 * {@link #exchange(int, int)} while one is dragged.
 */
public abstract class BaseDragGridAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int numColumns;
    protected List<T> items = new ArrayList<>();
    /**
     * Set by DragGridView.setAdapter. It is null until then, and in that case setData skips the
     * scroll.
     */
    DragGridView gridView;

    public BaseDragGridAdapter(Context context, int numColumns) {
        this.context = context;
        this.numColumns = numColumns;
    }

    public Context getContext() {
        return context;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the items; with needScroll the grid scrolls to the last one.
     */
    public void setData(List<T> data, boolean needScroll) {
        // Copies the caller's list into items, so later changes to the caller's list do not reach
        // the grid.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        // Scrolls after notifying, to the new last position.
        if (needScroll && gridView != null && items.size() > 0) {
            gridView.smoothScrollToPosition(items.size() - 1);
        }
    }

    public void remove(T item) {
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the item at from to the position to, shifting the ones between.
     */
    public void exchange(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        // A remove followed by an insert is a move, not a swap: items A B C D with from 0 and to 2
        // become B C A D.
        T item = items.remove(from);
        items.add(to, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after exchange an item's id changes along with its place.
        return position;
    }
}
