package com.bi.musicstore.music.ui

import com.bi.musicstore.R
import com.bytedance.bdtracker.ErrorCallback
import com.bytedance.bdtracker.ToastHelper
import tv.athena.klog.api.KLog

/**
 * Shared handler for query failures: shows a data error toast and logs the throwable.
 */
object QueryErrorHandler : ErrorCallback {
    override fun onError(throwable: Throwable) {
        ToastHelper.show(R.string.data_error)
        KLog.error("UploadedMusicFragment", "loadUploadedData", throwable)
    }
}
