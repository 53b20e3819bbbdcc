/*
 * A full-size, centred container that inflates the list-loading layout, which includes a progress
 * bar.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.duowan.bi.R;

/**
 * 列表内容加载中视图
 */
public class BiListContentLoadingView extends LinearLayout {

    public BiListContentLoadingView(Context context) {
        super(context);
        init(context);
    }

    public BiListContentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BiListContentLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor runs this; a parent that adds this view with its own layout params
     * replaces the MATCH_PARENT params set here.
     */
    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bi_list_content_loading_view, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        setGravity(Gravity.CENTER);
    }
}
