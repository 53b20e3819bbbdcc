/*
 * Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh), which can't be had
 * here: only the members that the app's refresh headers and footers and its screens use.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** The content is pulled down by offset px; percent = offset / height. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** The content springs back up without refreshing. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released past the header height: the refresh starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);
}
