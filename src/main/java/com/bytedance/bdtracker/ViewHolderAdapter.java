/*
 * BaseAdapter that handles view creation and reuse, leaving subclasses to supply a layout id per
 * view type and to bind data into a ViewHolder. getView inflates a new row only when no
 * convertView is offered, stores its ViewHolder as the view's tag, and later reuses that tag.
 * Subclasses must assign items and inflater before the adapter is used.
 */
package com.bytedance.bdtracker;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected LayoutInflater inflater;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int itemType = getItemViewType(position);
        T data = getItem(position);
        boolean recycled = true;
        if (convertView == null) {
            int layoutId = getItemLayoutId(itemType);
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // recycled tells bindView whether the holder was just created (false) or came from a
            // reused view (true).
            recycled = false;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(itemType, position, data, holder, recycled);
        return convertView;
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract void bindView(int type, int position, T data, ViewHolder holder, boolean recycled);

    public static class ViewHolder {
        SparseArray<View> viewCache = new SparseArray<>();

        private View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public View getRootView() {
            return rootView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            // Found views are cached by id; a lookup that returns null is stored as null and so is
            // searched again next time.
            View view = viewCache.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }
            return (T) view;
        }

        /**
         * The class argument only fixes T; the cast is unchecked.
         */
        public <T extends View> T findView(int id, Class<T> clazz) {
            View view = viewCache.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }
            return (T) view;
        }

    }
}
