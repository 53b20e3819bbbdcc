/*
 * Single-method callback that receives a RefreshLayout.
 */
package com.bytedance.bdtracker;

public interface OnLoadMoreListener {
    void onResult(RefreshLayout refreshLayout);
}
