/*
 * A list-backed adapter base that holds the item list, reports its size as the count, and changes
 * it through add, addList, delete and setList, each of which calls notifyDataSetChanged. Row views
 * are created and tagged with a caching ViewHolder. getView also records which holder currently
 * shows each position, so findViewHolderForPosition can reach the views of a row that is on
 * screen.
 */
package com.yy.mobile.ui.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ViewHolderAdapterCompatV2<T> extends BaseAdapter {

    public class ViewHolder {

        private View mItemView;
        private int mViewType;

        private SparseArray<View> mViewHolder = new SparseArray<>();

        public ViewHolder(View itemView, int viewType) {
            mItemView = itemView;
            mViewType = viewType;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T get(int id) {
            if (mViewHolder == null) {
                mViewHolder = new SparseArray<>();
            }
            View view = mViewHolder.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mViewHolder.put(id, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return mItemView;
        }

        public int getViewType() {
            return mViewType;
        }
    }

    /**
     * May be null; the count is then 0, getItem returns null, and add, addList and delete do
     * nothing.
     */
    List<T> mList;
    /**
     * Maps a position to the holder bound there; each holder stays under at most one position, the
     * one it was bound to last.
     */
    Map<Integer,ViewHolder> mViewHolderMap =  new HashMap<>();

    public ViewHolderAdapterCompatV2(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    public void add(T item) {
        if (mList != null) {
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    public void addList(List<T> item) {
        if (mList != null) {
            mList.addAll(item);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Returns null for any position at or beyond the list size.
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> value) {
        // Stores the given list itself, so later add and delete calls change the caller's list.
        mList = value;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onCreateView(parent, getItemViewType(position));
            convertView.setTag(new ViewHolder(convertView, getItemViewType(position)));
        }
        ViewHolder tag = (ViewHolder) convertView.getTag();
        // drop the positions this recycled holder was bound to before
        Iterator<Map.Entry<Integer, ViewHolder>> iterator = mViewHolderMap.entrySet().iterator();
        // Holders are compared by reference, and every entry is scanned on each getView call.
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == tag) {
                iterator.remove();
            }
        }
        // Example: if the holder shown at position 2 is recycled for position 9, entry 2 is
        // removed first, so findViewHolderForPosition(2) then returns null.
        mViewHolderMap.put(new Integer(position), tag);
        onBindView(tag, position);
        return convertView;
    }

    public ViewHolder findViewHolderForPosition(int positon){
        // Returns null for a position not bound since its holder moved elsewhere.
        if(mViewHolderMap != null && mViewHolderMap.containsKey(positon)){
            return mViewHolderMap.get(positon);
        }
        return null;
    }

    public abstract View onCreateView(ViewGroup parent, int viewType);

    public abstract void onBindView(ViewHolder holder, int position);

    public void delete(T item) {
        if (mList != null) {
            // Removes only the first element equal to item, and notifies only when one was
            // present.
            if (mList.contains(item)) {
                mList.remove(item);
                notifyDataSetChanged();
            }
        }
    }
}
