/*
 * A full-size, vertical, centred container that inflates the empty-content layout into itself; a
 * click anywhere on it goes to the listener passed to setOnClickRefreshListener.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;

/**
 * 内容为空时显示，点击刷新
 */
public class BiContentEmptyRefreshView extends LinearLayout {

    public BiContentEmptyRefreshView(Context context) {
        super(context);
        init(context);
    }

    public BiContentEmptyRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BiContentEmptyRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor runs this; a parent that adds this view with its own layout params
     * replaces the MATCH_PARENT params set here.
     */
    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bi_empty_refresh_layout, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * This replaces the view's single click listener, so it must not be combined with another
     * setOnClickListener call.
     */
    public void setOnClickRefreshListener(View.OnClickListener onClickRefreshListener){
        setOnClickListener(onClickRefreshListener);
    }
}
