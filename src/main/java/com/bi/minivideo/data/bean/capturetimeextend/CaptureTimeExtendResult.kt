/*
 * Pairs a result code, -1 by default, with optional nested data.
 */
package com.bi.minivideo.data.bean.capturetimeextend

/**
 * 拍摄时长延长结果
 */
data class CaptureTimeExtendResult(
    var code: Int = -1,
    var data: CaptureTimeExtendResultData? = null
) {
    /**
     * Its extend flag defaults to false.
     */
    data class CaptureTimeExtendResultData(
        var extend: Boolean = false
    )
}
