/*
 * Lists the pictures and videos chosen for a post or comment, with an add tile for the default
 * type. getView reuses a ResourceViewHolder from the row's tag, writes the row's position into it
 * and into the delete button's tag, and attaches two shared listeners that turn taps into onDelete
 * or onItemClick calls on the ResourceActionListener kept in listener.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 说说、评论：已选择的美图/视频
 */
public class PostSelectedResourceAdapter extends BaseListAdapter<PostSelectedResourceBean> {
    /**
     * Package-visible so the separate click listener classes can read it; while it is null both of
     * them drop the tap.
     */
    ResourceActionListener listener;
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
    private View.OnClickListener deleteListener = new DeleteClickListener(this);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResourceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_selected_res_item, parent, false);
            holder = new ResourceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResourceViewHolder) convertView.getTag();
        }
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        // Only the last row gets a 10 dp right margin; every other row is reset to 0, which
        // matters because rows are recycled.
        if (position == getCount() - 1) {
            lp.rightMargin = ScreenUtils.dip2px(context, 10);
        } else {
            lp.rightMargin = 0;
        }
        holder.contentLayout.setLayoutParams(lp);
        
        // The listeners read this field and the delete button's tag instead of capturing position,
        // which lets one listener pair serve every row.
        holder.position = position;
        PostSelectedResourceBean item = getItem(position);
        // A type other than 0, 1 or 2 changes no visibility, so the row keeps what its previous
        // use set.
        switch (item.mType) {
            case 0://默认类型
                holder.coverView.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case 1://美图
                holder.coverView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            case 2://视频
                holder.coverView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
        }
        
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(deleteListener);
        convertView.setOnClickListener(itemClickListener);
        
        // The cover is loaded for every type, including the add tile whose cover view is hidden.
        FrescoUtils.loadImage(holder.coverView, item.mPath);
        return convertView;
    }
    
    
    class ResourceViewHolder {
        /**显示封面图的Layout**/
        View contentLayout;
        /**封面图**/
        SimpleDraweeView coverView;
        /**封面图上的删除按钮**/
        View deleteButton;
        /**默认添加资源按钮**/
        View addButton;
        /**封面图上的视频播放按钮**/
        View playButton;

        public ResourceViewHolder(View v){
            deleteButton = v.findViewById(R.id.btn_del_res);
            addButton = v.findViewById(R.id.btn_add_res);
            playButton = v.findViewById(R.id.btn_play_video);
            coverView = (SimpleDraweeView) v.findViewById(R.id.res_cover);
            contentLayout = v.findViewById(R.id.content_layout);
            
            //计算View的大小
            int orignalSize = ScreenUtils.dip2px(context, 100);
            int margin = ScreenUtils.dip2px(context, 10);
            // The content area is 10 dp narrower than it is tall; if dip2px gives 200 and 20 px,
            // it is 180 px wide and 200 px high.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(orignalSize - margin, orignalSize);
            contentLayout.setLayoutParams(lp);
            //删除按钮的点击区域
            int padding = ScreenUtils.dip2px(context, 3);
            deleteButton.setPadding(padding, padding, padding, padding);
        }
        
        //与此Holder对应的View在ListView中的位置,外部通道赋值
        public int position;
    }
    
    /**
     * Both callbacks get the adapter position of the tapped row, from the delete button's tag or
     * from the row's holder.
     */
    public interface ResourceActionListener {
    	
    	public void onDelete(int pos);
    	
    	public void onItemClick(int pos);
    	
    }
    
    public PostSelectedResourceAdapter(Context context) {
        super(context);
    }

}
