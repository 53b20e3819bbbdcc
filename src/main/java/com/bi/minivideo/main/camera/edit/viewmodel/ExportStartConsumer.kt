package com.bi.minivideo.main.camera.edit.viewmodel

import com.bytedance.bdtracker.t01
import com.yy.mobile.util.log.MLog

/**
 * Only logs that the export started.
 */
internal object ExportStartConsumer : t01<String> {
    override fun accept(t: String) {
        MLog.info("VideoEditViewModel", "Export Start!")
    }
}
