package com.dralavo.davinci.editor

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Lambda 包装器，用于支持 Kotlin Lambda 表达式传递给 Java 接口
 * 用于传递加载更多监听器
 */
internal class LoadMoreRelay(
    private val trigger: () -> Unit
) : BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used by TextListFragment to request the next page.
     */
    override fun onLoadMoreRequested() = trigger()
}
