package com.bi.basesdk.oss

import java.io.File

/**
 * 单个文件的上传信息
 */
data class UploadInfo(
    val localFile: File,           //本地文件
    val uploadedUrl: String,         //上传后的url
    val uploadedName: String,
    var uploadedSize: Long,

    var ossReqId: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var sessionUri: String = "") {
    /**
     * Set once OSS has accepted the whole file.
     */
    var isSuccess: Boolean = false
        private set

    fun markSuccess() {
        isSuccess = true
    }

    /**
     * Holds no resources, so calling it has no effect.
     */
    fun release() {

    }
}
