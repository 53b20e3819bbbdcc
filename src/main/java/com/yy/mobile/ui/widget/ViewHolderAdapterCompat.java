/*
 * A list adapter base where subclasses create plain row views and bind them through a generic
 * holder that caches child views by id. getView wraps each newly created view in a ViewHolder,
 * stored as its tag together with the row's view type. When the list passes that view back for
 * recycling, getView reuses the same holder.
 */
package com.yy.mobile.ui.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderAdapterCompat extends BaseAdapter {

    public class ViewHolder {

        private View mItemView;
        private int mViewType;

        /**
         * Child views keyed by resource id, filled on first lookup.
         */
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

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int i);

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item's view type is passed to onCreateView.
            convertView = onCreateView(parent, getItemViewType(position));
            // The holder records the view type of the row that first created this view, and that
            // type is kept while the view is recycled.
            convertView.setTag(new ViewHolder(convertView, getItemViewType(position)));
        }
        onBindView((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    public abstract View onCreateView(ViewGroup parent, int viewType);

    public abstract void onBindView(ViewHolder holder, int position);

}
