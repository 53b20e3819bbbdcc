/*
 * Feeds a draggable grid with EmoticonCoverItem cells, each a CreateEmoticonPkgItemView sized as a
 * square one third of the screen width less margins. getView reuses a recycled cell through the
 * holder kept in its tag, or inflates a new one. bindItem then hands the cell its item, its
 * position and the shared listener.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.EmoticonCoverItem;
import com.duowan.bi.doutu.view.CreateEmoticonPkgItemView;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.draggridview.BaseDragGridAdapter;

public class CreateEmoticonPkgAdapter extends BaseDragGridAdapter<EmoticonCoverItem> {

    /**
     * Square cell edge in pixels: screen width minus four 10dp gaps, split over three columns. At
     * 1080px width with 10dp = 30px, (1080 - 120) / 3 = 320.
     */
    private final int itemSize;

    /**
     * Passed to every cell at bind time, so a listener set later reaches only cells bound after
     * that.
     */
    private CreateEmoticonPkgItemView.PkgItemListener listener;

    public void setListener(CreateEmoticonPkgItemView.PkgItemListener listener) {
        this.listener = listener;
    }

    public CreateEmoticonPkgAdapter(Context context) {
        super(context, 3);
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dip2px(context, 10.0F) * 4) / 3;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PkgItemHolder viewHolder;
        if (convertView != null) {
            viewHolder = (PkgItemHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.create_doutu_pkg_list_item_layout, parent, false);
            // The holder sets the cell size once, when the view is first inflated; recycled views
            // keep that size.
            viewHolder = new PkgItemHolder(convertView, itemSize);
            convertView.setTag(viewHolder);
        }
        bindItem(position, viewHolder);
        return convertView;
    }

    private void bindItem(int position, PkgItemHolder viewHolder) {
        EmoticonCoverItem item = items.get(position);
        viewHolder.itemView.bindData(item, position, listener);
    }

    private class PkgItemHolder {
        CreateEmoticonPkgItemView itemView;

        PkgItemHolder(View rootView, int itemSize) {
            // The inflated layout's root must itself be a CreateEmoticonPkgItemView, or this cast
            // fails.
            itemView = (CreateEmoticonPkgItemView) rootView;
            // AbsListView.LayoutParams because the cell sits directly inside the grid.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemSize, itemSize);
            itemView.setLayoutParams(lp);
        }
    }

}
