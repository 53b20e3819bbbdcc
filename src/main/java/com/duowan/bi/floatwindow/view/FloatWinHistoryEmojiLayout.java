/*
 * A rounded tile that shows the cover image of one FloatWinEmoticonPkgBean and keeps that bean, so
 * whoever handles a click on the tile can read it back through getData().
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.floatwindow.FloatWinEmoticonPkgBean;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinHistoryEmojiLayout extends RelativeLayout {
    private FloatWinEmoticonPkgBean data;

    private SimpleDraweeView cover;

    public FloatWinHistoryEmojiLayout(Context context) {
        this(context, null);
    }

    public FloatWinHistoryEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.fw_history_emoji_layout, this);
        cover = (SimpleDraweeView) findViewById(R.id.emoji_sdv);
        setBackgroundResource(R.drawable.fw_history_emoji_layout_bg_shape);
    }

    public FloatWinEmoticonPkgBean getData() {
        return data;
    }

    /**
     * data must be non-null, because its mCover is read right away. Each call replaces the held
     * bean and starts a new cover load into the drawee view.
     */
    public void setData(FloatWinEmoticonPkgBean data) {
        this.data = data;
        FrescoUtils.loadImage(cover, this.data.mCover);
    }
}
