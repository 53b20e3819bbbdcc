/*
 * Shows each emoticon package's cover in a square drawee view sized 32dp, converted to pixels once
 * from the given context; every bind resizes the view's RelativeLayout params and then loads the
 * cover url through FrescoUtils.
 */
package com.duowan.bi.biz.comment.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmojiAdapter extends BaseQuickAdapter<EmoticonPackageBean, BaseViewHolder> {

    /**
     * Pixel size used for both width and height.
     */
    private final int iconSize;

    public EmojiAdapter(Context context) {
        super(R.layout.comment_emoji_item_layout);
        iconSize = ScreenUtils.dip2px(context, 32);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoticonPackageBean item) {
        SimpleDraweeView emojiSdv = helper.getView(R.id.fw_emoji_keyboard_sdv);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emojiSdv.getLayoutParams();
        lp.width = lp.height = iconSize;
        emojiSdv.setLayoutParams(lp);
        FrescoUtils.loadImage(emojiSdv, item.mCover);
    }
}
