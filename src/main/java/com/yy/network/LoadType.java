package com.yy.network;

/**
 * Load states used by list paging; this enum has CLICK_REFRESH beyond the util package's LoadType.
 */
public enum LoadType {
    FIRST_IN,//第一次加载
    PULL_UP,//上拉刷新
    PULL_DOWN,//下拉刷新
    JUST_REFRESH,//只假外层再刷新
    CLICK_REFRESH,//点击刷新
}
