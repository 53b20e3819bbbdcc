/*
 * A list adapter base that recycles row views through a holder stored in each view's tag. getView
 * asks onCreateViewHolder for a holder only when no recycled view is passed in, then hands the
 * holder found in the tag, with the position, to onBindViewHolder.
 */
package com.yy.mobile.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.mobile.util.log.MLog;

@Deprecated
public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ViewHolder> extends BaseAdapter {
    private static final String TAG = "ViewHolderAdapter";

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int i);

    @Override
    public abstract long getItemId(int i);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The item's view type is passed to onCreateViewHolder.
                T viewHolder = onCreateViewHolder(parent, getItemViewType(position));
                convertView = viewHolder.itemView;
                convertView.setTag(viewHolder);
            }
            // A recycled convertView must carry the holder set in its tag; the cast is unchecked.
            onBindViewHolder((T) convertView.getTag(), position);
        } catch (Throwable e) {
            com.yy.mobile.util.log.MLog.error(TAG, e);
        }
        return convertView;
    }

    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder, int position);


    //you can extended this holder
    public class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // Tagging here already links the view to its holder, so the setTag in getView stores
            // the same object again.
            itemView.setTag(this);
        }
    }

}
