/*
 * Base for ListView adapters that keep their own copy of the items and cache child-view lookups
 * per row. getView either reuses a recycled row whose tag is a RowHolder or inflates a new one
 * from getLayoutId and tags it. In both cases it then hands the row to bindRow with the item and
 * whether the row was reused. Subclasses must therefore set every field in bindRow, and can skip
 * one-time setup such as listeners when reused is true.
 */
package com.bytedance.bdtracker;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: a subclass gives the layout of a row (getLayoutId(position)) and
 * fills a row (bindRow(position, type, item, holder, reused)); the holder finds and keeps the row's
 * views. reused is false for a row view just inflated and true for a recycled one.
 */
public abstract class RowHolderListAdapter<T> extends BaseAdapter {

    /**
     * Owned copy of the data; the field is private and setItems is the one method that changes it,
     * so the list and getCount stay in step.
     */
    private final List<T> items = new ArrayList<>();

    /** Replaces the items. */
    public void setItems(List<T> data) {
        // Copies the data instead of keeping the caller's list, so later changes to that list do
        // not show until setItems is called again; null just empties the adapter.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The layout of the row at position. */
    protected abstract int getLayoutId(int position);

    /** Fills the row at position. */
    protected abstract void bindRow(int position, int itemType, T item, RowHolder holder, boolean reused);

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
        // The position doubles as the id, so ids are not stable: after setItems the same id may
        // name a different item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a RowHolder tag is not used, and a fresh row is inflated
        // instead.
        boolean reused = convertView != null && convertView.getTag() instanceof RowHolder;
        RowHolder holder;
        if (reused) {
            holder = (RowHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the ListView adds the row itself; parent is passed so
            // the layout's params resolve. The layout is chosen by position, but a recycled row is
            // reused as it is, so rows with different layouts also need matching getItemViewType
            // values.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(position), parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        }
        bindRow(position, getItemViewType(position), getItem(position), holder, reused);
        return convertView;
    }

    /** Holds a row's root view and the child views found in it. */
    public static class RowHolder {
        private final View root;
        private final SparseArray<View> views = new SparseArray<>();

        public RowHolder(View root) {
            this.root = root;
        }

        public View getRoot() {
            return root;
        }

        public View findView(int id) {
            View view = views.get(id);
            // A lookup that found nothing stores null, which reads back as a miss, so a missing id
            // is searched for again on each call.
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public <V extends View> V findView(int id, Class<V> type) {
            // Throws ClassCastException when the found view is not a V; a null view passes through
            // as null.
            return type.cast(findView(id));
        }
    }
}
