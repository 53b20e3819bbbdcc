/*
 * A full-size, centred container for the empty-view layout whose message text can be set; a click
 * anywhere on it goes to the listener passed to setOnClickRefreshListener.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;

/**
 * 空内容提示，可点击刷新
 */
public class BiEmptyView extends LinearLayout {
    TextView messageView;

    public BiEmptyView(Context context) {
        super(context);
        init(context);
    }

    public BiEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BiEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Orientation is left at the LinearLayout default, horizontal, unlike the refresh views;
     * messageView must be found here because setMessage uses it directly.
     */
    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bi_empty_view, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView = (TextView) findViewById(R.id.textview);
        setGravity(Gravity.CENTER);
    }

    /**
     * This relies on the inflated layout containing a TextView with id textview; otherwise
     * messageView is null here.
     */
    public void setMessage(CharSequence message){
        messageView.setText(message);
    }

    public void setOnClickRefreshListener(View.OnClickListener onClickRefreshListener){
        setOnClickListener(onClickRefreshListener);
    }
}
