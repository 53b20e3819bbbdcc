/*
 * Shows the "refresh" tip row only for items of type 100 and wires its tap area to a listener the
 * caller passes on each bind; unlike the other holders it does not extend NewsViewHolder.
 */
package com.duowan.bi.news;

import android.content.Context;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.entity.NewsListItem;

public class RefreshTipViewHolder  {
    private View itemView;
    private View refreshTipArea;
    public RefreshTipViewHolder(Context context, View itemView) {
        this.itemView = itemView;
        refreshTipArea =  itemView.findViewById(R.id.news_list_refresh_tip_fl);
        itemView.setTag(this);
    }

    public void bind(NewsListItem newsItem, int position,View.OnClickListener onClickListener) {
        if (newsItem != null) {
            // A matching item sets the row back to VISIBLE, since a recycled row may have been
            // hidden earlier.
            if (newsItem.mItemType == 100) {
                itemView.setVisibility(View.VISIBLE);
                // The listener is set again on each bind, so a recycled row always uses the one
                // supplied for its current item.
                refreshTipArea.setOnClickListener(onClickListener);
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
