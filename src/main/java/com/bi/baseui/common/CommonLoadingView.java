/*
 * A FrameLayout that adds its centred spinner in the constructor, so it works from XML or code
 * without a layout file. hide() sets it GONE but keeps it attached, so setVisibility(VISIBLE)
 * shows it again.
 */
package com.bi.baseui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A page's loading indicator: a spinner in the middle of the view; hide() takes it away.
 */
public class CommonLoadingView extends FrameLayout {

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hide() {
        setVisibility(GONE);
    }
}
