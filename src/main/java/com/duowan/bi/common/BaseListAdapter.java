/*
 * Keeps a mutable list behind an Android BaseAdapter. List views read counts and items from it,
 * while callers add, insert, remove or replace entries, and each mutating method that acts calls
 * notifyDataSetChanged so the view redraws. It can also cut the list into fixed-size pages.
 */
package com.duowan.bi.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    public List<T> items;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns early on null or empty input, so an empty list never clears anything. When add is
     * true the current entries are dropped first and t replaces them; otherwise t is appended.
     */
    public void setItems(List<T> t, boolean add) {
        if (t == null || t.size() <= 0)
            return;
        if (add) {
            items.clear();
        }
        items.addAll(t);
        notifyDataSetChanged();
    }

    public void add(T t) {
        insert(t, items == null ? 0 : items.size());
    }

    public void addAll(List<T> t) {
        setItems(t, false);
    }

    public void removeAt(int position) {
        if (items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void insert(T object, int position) {
        if (object != null) {
            items.add(position, object);
            notifyDataSetChanged();
        }
    }

    public boolean remove(T object) {
        boolean remove = false;
        if (object != null) {
            remove = items.remove(object);
            notifyDataSetChanged();
        }

        return remove;
    }

    //获取指定页
    public List<T> getPage(int page, int pageSize) {

        int maxPage = getPageCount(pageSize) - 1;

        if (page >= getPageCount(pageSize)) {
            return null;
        } else {
            int start = page * pageSize;
            // Example: 25 items with pageSize 10 give 3 pages, and page 2 is the last. It runs
            // from 20 up to the size, 25, not 30. The result is a subList view over items, not a
            // separate list.
            int end = page < maxPage ? (page + 1) * pageSize : items.size();
            return items.subList(start, end);
        }
    }

    //获取页总数
    public int getPageCount(int pageSize) {
        return items == null ? 0 : (int) Math.ceil(items.size() * 1.0 / pageSize);
    }
}
