package com.duowan.bi.biz.miximage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.miximage.StickerFileUtil;
import com.duowan.bi.entity.MixImageItem;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class MixImageHorizontalListAdapter extends BaseQuickAdapter<MixImageItem, MixImageHorizontalListAdapter.ViewHolder> {

    private int selectedId = -100;
    private static int itemWidth;
    private static int itemHeight;

    class ViewHolder extends BaseViewHolder {
        public int position;
        View mItemRoot;
        SimpleDraweeView mCoverSdv;
        ImageView mDownloadIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemRoot = itemView.findViewById(R.id.item_root);
            mCoverSdv = itemView.findViewById(R.id.mix_img_sdv);
            mDownloadIcon = itemView.findViewById(R.id.download_icon);
        }
    }

    public MixImageHorizontalListAdapter() {
        super(R.layout.mix_image_horizontal_list_item);
        itemWidth = ScreenUtils.dpToPx(80.0F);
        itemHeight = ScreenUtils.dpToPx(80.0F);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, MixImageItem item) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lp.width = itemWidth;
        lp.height = itemHeight;
        lp.leftMargin = ScreenUtils.dpToPx(5.0F);
        lp.rightMargin = ScreenUtils.dpToPx(5.0F);
        holder.mCoverSdv.setLayoutParams(lp);

        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(itemWidth + ScreenUtils.dpToPx(10.0F), itemHeight);
        holder.mItemRoot.setLayoutParams(rootLp);

        holder.position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (item != null){
            if (item.type == 1){
                FrescoUtils.loadResImage(holder.mCoverSdv, item.resId);
                holder.mDownloadIcon.setVisibility(View.GONE);
            } else if (item.type == 0){
                FrescoUtils.loadImage(holder.mCoverSdv, item.url);
                boolean hasStickerFile = StickerFileUtil.hasStickerFile(item.url);
                if (hasStickerFile){
                    holder.mDownloadIcon.setVisibility(View.GONE);
                } else {
                    holder.mDownloadIcon.setVisibility(View.VISIBLE);
                }
            }
            // 设置边框
            GenericDraweeHierarchy hierarchy = holder.mCoverSdv.getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = RoundingParams.fromCornersRadii(0.0F, 0.0F, 0.0F, 0.0F);
            }
            if (selectedId == item.id) {
                int borderWidth = ScreenUtils.dpToPx(2.0F);
                roundingParams.setBorderWidth(borderWidth);
                roundingParams.setBorderColor(0xffffca2b);
            } else {
                roundingParams.setBorderWidth(0.0F);
            }
            hierarchy.setRoundingParams(roundingParams);
        }
        holder.addOnClickListener(R.id.item_root);
    }
}
