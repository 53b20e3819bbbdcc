/*
 * A grid adapter for emoticon packages. Every row gets a fixed height and fixed margins, set in
 * pixels from dp values. The cover image is picked in this order: the DIY cover, the favourite
 * cover, a default cover for an empty package, and otherwise the first emoticon's image.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.utils.CommonUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinMyEmojiAdapter extends BaseQuickAdapter<EmoticonBeanRsp, BaseViewHolder> {
    public final int itemHeight;
    public final int horizontalMargin;
    public final int topMargin;

    public FloatWinMyEmojiAdapter(Context context) {
        super(R.layout.float_win_recomment_emoticon_pkg_item_layout);
        topMargin = ScreenUtils.dip2px(context, 7.0f);
        ScreenUtils.dip2px(context, 10.0f);
        horizontalMargin = ScreenUtils.dip2px(context, 3.5f);
        // Six columns share the screen width less 34 dp, plus the top margin. Example: 1080 px at
        // density 3 gives (1080 - 102) / 6 + 21 = 184 px.
        itemHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 34.0f)) / 6 + topMargin;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoticonBeanRsp item) {
        View emoticonPkgItemView = helper.getConvertView();
        // The layout params are written on every bind because rows are recycled; the cast needs
        // the row view to be a direct child of the RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emoticonPkgItemView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.leftMargin = horizontalMargin;
        layoutParams.rightMargin = horizontalMargin;
        layoutParams.topMargin = topMargin;
        emoticonPkgItemView.setLayoutParams(layoutParams);
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.emoticon_pkg_cover);
        // "DIY" is checked first, so a DIY package keeps its own cover even when it has emoticons.
        if ("DIY".equals(item.emoticonId)) {
            FrescoUtils.loadResImage(imageView, R.drawable.fw_diy_emoticon_pkg_cover);
        } else if (EmoticonUtils.isMyStoreTag(item.emoticonId)) {
            FrescoUtils.loadResImage(imageView, R.drawable.fw_favour_emoticon_pkg_cover);
        } else if (CommonUtils2.isEmptyCollection(item.emoticonList)) {
            FrescoUtils.loadResImage(imageView, R.drawable.fw_emoticon_pkg_cover);
        } else {
            FrescoUtils.loadImage(imageView, item.emoticonList.get(0).imgUrl);
        }

        helper.setText(R.id.emoticon_pkg_name, item.emoticonName);
        // Only the value 1 shows the collected tag; any other value hides it.
        helper.getView(R.id.collect_tag)
                .setVisibility(item.isCollection == 1 ? View.VISIBLE : View.GONE);
    }
}
