/*
 * An error overlay that shows a message and makes both its inner error area and itself visible.
 * hide only hides the outer view, so the inner area stays visible for the next time it is shown.
 * Clicks anywhere on the overlay go to the listener set through setLoadErrorClickListener.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class NormalLoadErrorLayout extends FrameLayout {

    private View loadErrorArea;
    private TextView loadErrorText;

    public NormalLoadErrorLayout(Context context){
        this(context, null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showLoadError() {
        // The default message comes from the video_error string resource.
        String message = getResources().getString(R.string.video_error);
        setLoadFail(message);
    }

    public void setLoadErrorClickListener(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    public void setLoadFail(String message) {
        // Null becomes empty text, and both the inner area and the outer view are made visible, so
        // this works after hide or on a fresh view.
        loadErrorText.setText(message == null ? "" : message);
        loadErrorArea.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public NormalLoadErrorLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public NormalLoadErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bi_normal_load_err_layout, this);
        loadErrorArea = findViewById(R.id.load_error_area);
        loadErrorText = (TextView) findViewById(R.id.load_error_tv);
    }

}
