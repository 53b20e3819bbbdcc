package com.dralavo.davinci.editor

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Lambda 包装器，用于支持 Kotlin Lambda 表达式传递给 Java 接口
 */
internal class LambdaLoadMoreListener(
    private val trigger: () -> Unit
) : BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Lets a Kotlin lambda serve as the adapter's load-more listener interface.
     */
    override fun onLoadMoreRequested() = trigger()
}
