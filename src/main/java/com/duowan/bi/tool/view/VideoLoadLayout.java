/*
 * An overlay for video loading that switches between a progress bar and an error area. showLoading
 * resets the progress to 0. Any non-negative setProgress call forces the progress state back on,
 * setLoadFail shows the error, and hide clears the bar's animation and hides the whole layout.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.view.VideoLoadProgressBar;

/**
 * description：视频加载过程中的显示容器
 */
public class VideoLoadLayout extends FrameLayout {
    private View errorArea;
    private VideoLoadProgressBar progressBar;
    private TextView errorText;

    public VideoLoadLayout(Context context) {
        this(context, null);
    }

    public VideoLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.bi_video_load_layout, this);
        errorArea = findViewById(R.id.load_error_area);
        progressBar = (VideoLoadProgressBar) findViewById(R.id.load_progress_bar);
        // An empty listener makes the bar consume taps, so taps during loading do not reach the
        // layout's error-click listener.
        progressBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，不做处理
            }
        });
        errorText = (TextView) findViewById(R.id.load_error_tv);
    }

    public void setLoadFail(String errorMessage) {
        // A null message shows as empty text.
        errorText.setText(errorMessage == null ? "" : errorMessage);
        errorArea.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showDefaultError(){
        setLoadFail(getResources().getString(R.string.video_error));
    }

    public void showLoading() {
        errorArea.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setProgress(0);
    }

    public void setLoadErrorClickListener(OnClickListener clickListener) {
        // The listener goes on the whole layout, so a tap anywhere outside the progress bar
        // triggers it.
        setOnClickListener(clickListener);
    }

    public void setProgress(int progress) {
        updateProgressVisibility(progress);
        progressBar.setProg(progress);
    }

    /*若进度不小于0,则代表进入加载和显示的阶段,此时应显示进度条,隐藏出错区域*/
    private void updateProgressVisibility(int pro){
        // A negative progress leaves the visibility untouched but is still passed to setProg. For
        // example, setProgress(-1) keeps a shown error visible.
        if(pro<0){
            return;
        }
        if(progressBar.getVisibility()!=VISIBLE){
            progressBar.setVisibility(VISIBLE);
        }
        if(errorArea.getVisibility()!=GONE){
            errorArea.setVisibility(GONE);
        }
    }

    public void hide() {
        // The bar's animation is cleared before the layout is hidden.
        progressBar.clearAnimation();
        setVisibility(GONE);
    }
}
