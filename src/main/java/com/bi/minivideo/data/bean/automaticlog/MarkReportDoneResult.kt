package com.bi.minivideo.data.bean.automaticlog

/**
 * 标记自动打点埋点日志成功结果
 */
data class MarkReportDoneResult(
    var code: Int = -1,
    var message: String? = null
)
