/*
 * A custom title bar for the emoticon detail screen that implements TitleBarViews. It exposes its
 * return icon, title, right icon and right text views so shared title-bar code can configure them.
 * Every constructor ends in the three-argument one, which inflates the layout and sets the
 * background colour.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.view.titlebar.TitleBarViews;

/**
 * 表情详情页面自定义标题栏
 */
public class EmoticonDetailTitleBarLayout extends RelativeLayout implements TitleBarViews {
    private TextView rightTv;

    private ImageView returnIv;

    private TextView titleTv;

    private ImageView rightIv;

    public EmoticonDetailTitleBarLayout(Context context) {
        this(context, null);
    }

    @Override
    public TextView getRightTextView() {
        return rightTv;
    }

    @Override
    public TextView getTitleView() {
        return titleTv;
    }

    @Override
    public ImageView getReturnIconView() {
        return returnIv;
    }

    @Override
    public ImageView getRightIconView() {
        return rightIv;
    }

    public EmoticonDetailTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The getters return whatever these lookups found. findViewById yields null when
     * bi_emoticon_detail_titlebar_layout lacks an id, and that null is passed on to callers.
     */
    public EmoticonDetailTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bi_emoticon_detail_titlebar_layout, this);
        setBackgroundResource(R.color.titleBarBgColor);
        returnIv = (ImageView) findViewById(R.id.bi_titlebar_return_iv);
        titleTv = (TextView) findViewById(R.id.bi_titlebar_title_tv);
        rightIv = (ImageView) findViewById(R.id.bi_titlebar_right_iv);
        rightTv = (TextView) findViewById(R.id.bi_titlebar_right_tv);
        ImageView commentTv = (ImageView) findViewById(R.id.titlebar_btn_collect);
        ImageView shareTv = (ImageView) findViewById(R.id.titlebar_btn_manage);
        ImageView ivComment = (ImageView)findViewById(R.id.titlebar_btn_comment);
    }

}
