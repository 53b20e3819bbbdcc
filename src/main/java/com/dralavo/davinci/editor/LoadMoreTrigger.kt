/*
 * Private adapter listener that runs the wrapped lambda whenever the list requests more items.
 */
package com.dralavo.davinci.editor

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 加载更多监听 Lambda 包装
 */
private class LoadMoreTrigger(
    private val trigger: () -> Unit
): BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() = trigger()
}
