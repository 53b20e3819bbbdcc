/*
 * Binds emoji keyboard cells: each image view is forced to a 32dp square and loads the item's
 * emojiUrl through Fresco.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.entity.FloatWinEmojiBean;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinEmojiKeyboardAdapter extends BaseQuickAdapter<FloatWinEmojiBean, BaseViewHolder> {

    private final int iconSize;

    public FloatWinEmojiKeyboardAdapter(Context context) {
        super(R.layout.float_win_emoji_keyboard_item_layout);
        iconSize = ScreenUtils.dip2px(context, 32.0F);
    }

    @Override
    protected void convert(BaseViewHolder helper, FloatWinEmojiBean item) {
        SimpleDraweeView sdvEmoji = helper.getView(R.id.fw_emoji_keyboard_sdv);
        // The cast needs the image view's parent in the item layout to be a RelativeLayout. Width
        // and height are both set to the precomputed size on each bind.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sdvEmoji.getLayoutParams();
        layoutParams.width = layoutParams.height = iconSize;
        sdvEmoji.setLayoutParams(layoutParams);
        FrescoUtils.loadImage(sdvEmoji, item.emojiUrl);
    }
}
