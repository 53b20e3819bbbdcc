/*
 * Loading modes: first entry, pull refresh, load more, cache first, or cache only.
 */
package com.duowan.bi.net;

/**
 * 加载方式
 */
public enum LoadType {
    FIRST_IN, //首次进入加载
    PULL_DOWN,//下拉刷新
    PULL_UP,//上拉加载更多
    CACHE_PRIORITY,//优先加载缓存
    ONLY_CACHE//只加载缓存
}
