/*
 * Shows one emoji-history entry: it inflates a layout holding a drawee view, and setData loads the
 * entry's cover URL into that view.
 */
package com.duowan.bi.biz.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 表情历史
 */
public class EmojiHistoryItemLayout extends RelativeLayout {

    private SimpleDraweeView coverView;
    private EmoticonPackageBean data;

    /**
     * Delegates to the two-argument constructor, so inflation and the view lookup happen in one
     * place.
     */
    public EmojiHistoryItemLayout(Context context) {
        this(context, null);
    }

    public EmoticonPackageBean getData() {
        return data;
    }

    /**
     * data must be non-null, because its mCover is read right away to load the cover image.
     */
    public void setData(EmoticonPackageBean data) {
        this.data = data;
        FrescoUtils.loadImage(coverView, this.data.mCover);
    }

    public EmojiHistoryItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.fw_history_emoji_layout, this);
        coverView = (SimpleDraweeView) findViewById(R.id.emoji_sdv);
        setBackgroundResource(R.drawable.fw_history_emoji_layout_bg_shape);
    }
}
