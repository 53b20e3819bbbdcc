/*
 * Logs that an export has started; the String value it receives is not read.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal object ExportStartConsumer : Consumer<String> {
    override fun accept(t: String) {
        MLog.info("VideoEditViewModel", "Export Start!")
    }
}
