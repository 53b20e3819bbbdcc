/*
 * Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh), which can't be had
 * here: only the members that the app's refresh headers and footers and its screens use.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onPullingUp(float percent, int offset, int height, int maxDragHeight);

    void onPullReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released past the footer height: loading more starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Returns whether the footer shows the no-more-data state itself. */
    boolean setNoMoreData(boolean noMoreData);
}
