/*
 * List adapter whose square cells each show an add button, a cover image with delete, or a cover
 * with play and delete, depending on the item's type. getView reuses cells through an
 * ItemViewHolder kept in the view tag. It then sets visibility, tags the delete button with its
 * position and loads the item's path into the cover. Taps on delete reach the OnItemClickListener
 * with that position.
 */
package com.bytedance.bdtracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PostSelectedResourceAdapter extends BaseListAdapter<PostSelectedResourceBean> {
    /**
     * Only an Integer tag reaches the listener; with no listener or any other tag the click is
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null && v.getTag() instanceof Integer) {
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    };
    OnItemClickListener itemClickListener;

    protected PostSelectedResourceAdapter() {
        super(null);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.post_selected_res_item, viewGroup, false);
            viewHolder = new ItemViewHolder(view);
            // Keeping the holder in the tag lets recycled views skip the view lookups and the
            // sizing done in its constructor.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }
        PostSelectedResourceBean item = getItem(position);
        // Type 0 is the add cell, 1 shows cover and delete, and 2 also shows play. Any other type
        // keeps whatever visibility the recycled view had.
        switch (item.mType) {
            case 0:
                viewHolder.coverView.setVisibility(View.GONE);
                viewHolder.addButton.setVisibility(View.VISIBLE);
                viewHolder.playButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.coverView.setVisibility(View.VISIBLE);
                viewHolder.addButton.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.coverView.setVisibility(View.VISIBLE);
                viewHolder.addButton.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                break;
        }
        // Re-tagged on every bind because a recycled view can move to another position.
        viewHolder.deleteButton.setTag(Integer.valueOf(position));
        viewHolder.deleteButton.setOnClickListener(this.clickListener);
        FrescoUtils.loadImage(viewHolder.coverView, item.mPath);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Inner class so it can read the adapter's context for the dp conversion.
     */
    class ItemViewHolder {
        View addButton;
        SimpleDraweeView coverView;
        View deleteButton;
        View playButton;

        public ItemViewHolder(View view) {
            this.deleteButton = view.findViewById(R.id.btn_del_res);
            this.addButton = view.findViewById(R.id.btn_add_res);
            this.playButton = view.findViewById(R.id.btn_play_video);
            this.coverView = (SimpleDraweeView) view.findViewById(R.id.res_cover);
            // Three square cells per row, leaving 28dp of horizontal spacing.
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(PostSelectedResourceAdapter.this.context, 28.0f);
            // With a 1080 px screen at density 3, 28dp is 84 px, so width is 996 and each cell is
            // 332 by 332 px.
            view.setLayoutParams(new AbsListView.LayoutParams(width / 3, width / 3));
        }
    }
}
