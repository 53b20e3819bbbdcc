package com.bi.basesdk.oss

/**
 * 对所有文件做出一个整体的封装
 */
data class UploadResult(
    val infos: List<UploadInfo>,
    var progress: Int,
    var isFinished: Boolean = false,
    var isGetSession: Boolean = false)
