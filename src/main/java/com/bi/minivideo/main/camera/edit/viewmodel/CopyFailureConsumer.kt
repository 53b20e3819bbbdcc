package com.bi.minivideo.main.camera.edit.viewmodel

import com.bytedance.bdtracker.t01
import com.yy.mobile.util.log.MLog

/**
 * Only logs the copy error.
 */
internal object CopyFailureConsumer : t01<Throwable> {
    override fun accept(t: Throwable) {
        MLog.warn("VideoEditViewModel", "Copy Video File Failed!", t)
    }
}
