/*
 * Refresh-layout footer that inflates the topic video footer layout at a fixed size of 90 dp wide
 * by 156 dp high. The pixel sizes are computed once per class from the application context, so
 * every instance shares them whatever context it is given. Load-more starts once the pull passes
 * 65% of the width, the pull is capped at the full width, and the loading size is zero.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.bi.minivideo.widget.refreshlayout.footer.RefreshFooter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicVideoFooterView extends FrameLayout implements RefreshFooter {

    private static final int heightPx;
    private static final int widthPx;

    static {
        // These static fields need the application context to be set up before this class is first
        // loaded.
        Context application = BasicConfig.getInstance().getAppContext();
        heightPx = DensityUtil.dip2px(application, 156);
        widthPx = DensityUtil.dip2px(application, 90);
    }

    public TopicVideoFooterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.footer_record_topic_video, this);
        setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public int getDistanceToStartLoadMore() {
        // If the width converts to 180 px, (int)(180 * 0.65f) gives 116, not 117, because 0.65f is
        // just below 0.65 and the cast truncates.
        return (int) (widthPx * .65f);
    }

    @Override
    public int getMaxSize() {
        return widthPx;
    }

    @Override
    public View getView() {
        return this;
    }

}
