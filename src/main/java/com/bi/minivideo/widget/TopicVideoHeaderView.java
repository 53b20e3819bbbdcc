/*
 * Refresh-layout header that inflates the topic video header layout at a fixed size of 90 dp wide
 * by 156 dp high, converted to pixels once per class from the application context. Refresh starts
 * once the pull passes 65% of the width, and the refreshing size is zero.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bi.minivideo.main.R;
import com.bi.minivideo.widget.refreshlayout.header.RefreshHeader;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicVideoHeaderView extends FrameLayout implements RefreshHeader {

    private static final int heightPx;
    private static final int widthPx;

    static {
        Context application = BasicConfig.getInstance().getAppContext();
        heightPx = DensityUtil.dip2px(application, 156);
        widthPx = DensityUtil.dip2px(application, 90);
    }

    public TopicVideoHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TopicVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_record_topic_video, this);
        // LayoutParams here resolves to FrameLayout.LayoutParams through inheritance, the same
        // type the footer uses.
        setLayoutParams(new LayoutParams(widthPx, heightPx));
    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public int getDistanceToStartRefresh() {
        // If the width converts to 100 px, refresh starts at (int)(100 * 0.65f) = 65 px.
        return (int) (widthPx * .65f);
    }

    @Override
    public View getView() {
        return this;
    }

}
