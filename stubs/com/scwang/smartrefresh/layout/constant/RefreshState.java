/*
 * Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh), which can't be had
 * here: only the members that the app's refresh headers and footers and its screens use.
 */
package com.scwang.smartrefresh.layout.constant;

/** The states a refresh layout goes through while pulled, released, refreshing and finishing. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullToUpLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
