/*
 * Grid adapter for the resources chosen for a post. Each item is an add slot (mType 0), a cover
 * with a delete button (1), or a cover with delete and play buttons (2), drawn in square cells
 * three to a row. getView reuses the ResourceViewHolder kept in the cell's tag, toggles the
 * buttons by type and loads the cover from mPath. A tap on a delete button passes that item's
 * position, stored in the button's tag, to the OnItemActionListener. getSelectedResources returns
 * every item except add slots.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class PostSelectedResourceAdapter2 extends BaseListAdapter<PostSelectedResourceBean> {
    private OnItemActionListener listener;

    class ResourceViewHolder {
        View deleteButton;  // 删除按钮
        View addButton;  // 添加按钮
        View playButton;  // 播放按钮
        SimpleDraweeView coverView;  // 封面图

        public ResourceViewHolder(View convertView) {
            deleteButton = convertView.findViewById(R.id.btn_del_res);
            addButton = convertView.findViewById(R.id.btn_add_res);
            playButton = convertView.findViewById(R.id.btn_play_video);
            coverView = convertView.findViewById(R.id.res_cover);

            // 项容器分为三列，这里需要重新设置项容器的大小。
            int w = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(context, 28.0F)) / 3;
            // Cells are square and sized to screen width minus 28dp, divided by 3; e.g. at 1080px
            // wide and 3px per dp, (1080 - 84) / 3 = 332px per side. The context here is the
            // adapter's field.
            convertView.setLayoutParams(new AbsListView.LayoutParams(w, w));
        }
    }

    /**
     * One listener is shared by all delete buttons; it reads the position from the tag set in
     * getView, so it follows the latest bind of a recycled cell.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast expects an Integer tag, which getView sets before attaching this listener.
            int tag = (int) v.getTag();
            // When no listener has been set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(tag);
            }
        }

    };

    public ArrayList<PostSelectedResourceBean> getSelectedResources() {
        ArrayList<PostSelectedResourceBean> list = new ArrayList<>();
        List<PostSelectedResourceBean> all = getItems();
        // Keeps the adapter's order; e.g. items of types [1, 2, 0] give a list of the first two.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).mType != 0) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    public PostSelectedResourceAdapter2(Context context) {
        super(context);
    }

    /**
     * 该方法可以获取每一项视图, 此方法是对资源列表的填充
     *
     * @param position    哪一项的位置
     * @param convertView 当前项的缓存视图
     * @return 项的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResourceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_selected_res_item, parent, false);
            holder = new ResourceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResourceViewHolder) convertView.getTag();
        }
        PostSelectedResourceBean item = getItem(position);
        // Types other than 0, 1 and 2 match no case and keep whatever visibility the recycled cell
        // had.
        switch (item.mType) {
            case 0:
                holder.coverView.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case 1:
                holder.coverView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.coverView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
        }
        // The tag is reset on every bind because the same cell view is reused for other positions.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(clickListener);

        // 设置图片资源
        FrescoUtils.loadImage(holder.coverView, item.mPath);
        return convertView;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of the item whose delete button was tapped.
     */
    public interface OnItemActionListener {
        void onItemClick(int pos);
    }
}
