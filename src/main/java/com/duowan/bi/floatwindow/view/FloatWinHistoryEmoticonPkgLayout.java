/*
 * A list item for one emoticon package that shows its cover and name and keeps the bean for later
 * lookup through getData(). Two special package ids get bundled cover drawables instead of a
 * remote image.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.floatwindow.FloatWinEmoticonPkgBean;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinHistoryEmoticonPkgLayout extends RelativeLayout {

    private FloatWinEmoticonPkgBean data;
    private SimpleDraweeView cover;
    private TextView nameView;

    public FloatWinHistoryEmoticonPkgLayout(Context context) {
        this(context, null);
    }

    public FloatWinHistoryEmoticonPkgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.float_win_recomment_emoticon_pkg_item_layout, this);
        cover = (SimpleDraweeView) findViewById(R.id.emoticon_pkg_cover);
        nameView = (TextView) findViewById(R.id.emoticon_pkg_name);
    }

    public FloatWinEmoticonPkgBean getData() {
        return data;
    }

    /**
     * data must be non-null, because mId and mName are read from it.
     */
    public void setData(FloatWinEmoticonPkgBean data) {
        this.data = data;
        // Checks run in order: the literal id "DIY" first, then the store tag, and only other ids
        // load mCover through Fresco. Calling equals on the literal keeps a null mId from failing
        // here.
        if ("DIY".equals(data.mId)) {
            FrescoUtils.loadResImage(cover, R.drawable.fw_diy_emoticon_pkg_cover);
        } else if (EmoticonUtils.isMyStoreTag(data.mId)) {
            FrescoUtils.loadResImage(cover, R.drawable.fw_favour_emoticon_pkg_cover);
        } else {
            FrescoUtils.loadImage(cover, data.mCover);
        }
        nameView.setText(data.mName);
    }
}
