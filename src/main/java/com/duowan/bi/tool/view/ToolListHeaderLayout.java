/*
 * Stacks a material banner above the pager header inside a vertical list header, and passes load,
 * cancel and page-listener calls on to both children.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/*工具Tab页面头部的容器布局*/
public class ToolListHeaderLayout extends LinearLayout {
    private ToolHeaderMaterialBannerLayout bannerLayout;
    private ToolHeaderPagerLayout pagerLayout;

    public ToolListHeaderLayout(Context context) {
        this(context,null);
    }

    public ToolListHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolListHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(VERTICAL);
        // AbsListView.LayoutParams let this layout be added as a row or header of a list view.
        this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerLayout = new ToolHeaderMaterialBannerLayout(context);
        pagerLayout = new ToolHeaderPagerLayout(context);
        addView(bannerLayout);
        // The order of addView puts the banner above the pager.
        addView(pagerLayout);
    }

    public void loadData(){
        bannerLayout.loadData();
        pagerLayout.loadMaterials();
    }

    public void cancelRequests(){
        bannerLayout.cancelLoad();
        pagerLayout.cancelRequests();
    }

    public void setMaterialItemPageListener(ViewPager.OnPageChangeListener listener) {
        // Both children share one listener, and its position arguments do not say which pager sent
        // them.
        pagerLayout.setPageChangeListener(listener);
        bannerLayout.setPageChangeListener(listener);
    }
}
