/*
 * Binds a news list item of type 0 by passing its whole image list to NewsMultipleImageLayout; any
 * other type or a null item hides the row, and a null list hides only the image layout.
 */
package com.duowan.bi.news;

import android.content.Context;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.news.view.NewsMultipleImageLayout;

public class MultipleImageViewHolder extends NewsViewHolder {
    private View itemView;
    private NewsMultipleImageLayout imageLayout;

    MultipleImageViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        imageLayout = (NewsMultipleImageLayout)  itemView.findViewById(R.id.news_multiple_image_layout);

        itemView.setTag(this);
    }

    @Override
    public void bind(NewsListItem newsItem, int position) {
        if (newsItem != null) {
            if (newsItem.mItemType == 0) {
                itemView.setVisibility(View.VISIBLE);
                super.bind(newsItem, position);
                if (newsItem.mImages != null) {
                    imageLayout.setVisibility(View.VISIBLE);
                    // The second argument is true only for exactly one image; an empty list still
                    // leaves the layout visible and passes false.
                    imageLayout.setImages(newsItem.mImages, newsItem.mImages.size() == 1);
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
