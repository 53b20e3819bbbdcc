/*
 * A RelativeLayout whose XML constructor adds one indeterminate ProgressBar drawn with the app's
 * loading drawable, so the layout shows a spinner in its middle.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.duowan.bi.R;

public class LoadingProgressLayout extends RelativeLayout {
    public LoadingProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //添加进度条
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.doutu_img_loading_pb));
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT together with CENTER_IN_PARENT keeps the spinner at its own size in the
        // exact centre, whatever size the layout is given.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, layoutParams);
    }
}
