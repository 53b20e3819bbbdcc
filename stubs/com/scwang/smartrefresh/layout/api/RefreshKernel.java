/*
 * Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh), which can't be had
 * here: only the members that the app's refresh headers and footers and its screens use.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Handed to headers and footers so they can drive the layout. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);
}
