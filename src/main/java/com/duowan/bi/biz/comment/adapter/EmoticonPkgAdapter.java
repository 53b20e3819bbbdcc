/*
 * Binds emoticon packages into grid cells that show a name, a cover and a collected marker. Every
 * bind sets the cell's height and margins from values computed once in the constructor, then picks
 * the cover from the package id and cover url.
 */
package com.duowan.bi.biz.comment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmoticonPkgAdapter extends BaseQuickAdapter<EmoticonPackageBean, BaseViewHolder> {

    public final int marginHorizontal;
    public final int marginTop;
    public final int itemHeight;

    public EmoticonPkgAdapter(Context context) {
        super(R.layout.comment_emoticon_pkg_item_layout);
        ScreenUtils.dip2px(context, 10);
        marginHorizontal = ScreenUtils.dip2px(context, 3.5f);
        marginTop = ScreenUtils.dip2px(context, 7);
        // Six cells per row across the screen width less 34dp, plus the top margin; e.g. a 1080px
        // wide screen at density 3 gives (1080 - 102) / 6 + 21 = 184px.
        itemHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 34)) / 6 + marginTop;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoticonPackageBean item) {
        View itemView = helper.getConvertView();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.height = itemHeight;
        lp.leftMargin = lp.rightMargin = marginHorizontal;
        lp.topMargin = marginTop;
        itemView.setLayoutParams(lp);

        helper.setText(R.id.emoticon_pkg_name, item.mName);

        SimpleDraweeView coverIv = helper.getView(R.id.emoticon_pkg_cover);
        // The DIY id and the favourites tag use fixed local covers; otherwise an empty cover url
        // falls back to the default cover and anything else loads from the url.
        if ("DIY".equals(item.mId)) {
            FrescoUtils.loadResImage(coverIv, R.drawable.fw_diy_emoticon_pkg_cover);
        } else if (EmoticonUtils.isMyStoreTag(item.mId)) {
            FrescoUtils.loadResImage(coverIv, R.drawable.fw_favour_emoticon_pkg_cover);
        } else if (TextUtils.isEmpty(item.mCover)) {
            FrescoUtils.loadResImage(coverIv, R.drawable.fw_emoticon_pkg_cover);
        } else {
            FrescoUtils.loadImage(coverIv, item.mCover);
        }

        // The collected marker shows only when mIsCollection is 1.
        helper.getView(R.id.collect_tag).setVisibility(item.mIsCollection == 1 ? View.VISIBLE : View.GONE);
    }
}
