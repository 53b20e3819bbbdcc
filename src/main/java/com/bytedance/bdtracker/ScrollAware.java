/*
 * Callback contract that receives a scroll distance as an int.
 */
package com.bytedance.bdtracker;

/**
 * 滚动感知接口
 */
public interface ScrollAware {
    void onScroll(int distance);
}
