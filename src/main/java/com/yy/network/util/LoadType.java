package com.yy.network.util;

/**
 * Load states; unlike the other LoadType this one has no CLICK_REFRESH.
 */
public enum LoadType {
  FIRST_IN,   //第一次加载
  PULL_UP,    //上拉加载
  PULL_DOWN,  //下拉刷新
  JUST_REFRESH;// 刷新状态
}
