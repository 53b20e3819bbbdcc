/*
 * Handles a failed uploaded-music query by showing a data-error toast and logging the throwable
 * with its stack.
 */
package com.bi.musicstore.music.ui

import com.bi.musicstore.R
import io.objectbox.reactive.ErrorObserver
import com.bytedance.bdtracker.ToastHelper
import tv.athena.klog.api.KLog

object QueryErrorHandler : ErrorObserver {
    override fun onError(throwable: Throwable) {
        ToastHelper.showToastRes(R.string.data_error)
        KLog.error("UploadedMusicFragment", "loadUploadedData", throwable)
    }
}
