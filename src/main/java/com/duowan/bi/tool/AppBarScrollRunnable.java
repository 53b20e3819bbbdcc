/*
 * Runnable that hands the app bar's current top offset to its Behavior as dy, with dx 0, a null
 * target and a fresh consumed array. behavior and activity must be set before run.
 */
package com.duowan.bi.tool;

import com.google.android.material.appbar.AppBarLayout;

class AppBarScrollRunnable implements Runnable {
    AppBarLayout.Behavior behavior;
    MaterialEditActivity activity;

    @Override
    public void run() {
        //按AppBarLayout当前顶部偏移量触发一次嵌套预滚动
        behavior.onNestedPreScroll(
                activity.coordinatorLayout,
                activity.appBarLayout,
                null,
                0, activity.appBarLayout.getTop(), new int[2], 0);
    }
}
