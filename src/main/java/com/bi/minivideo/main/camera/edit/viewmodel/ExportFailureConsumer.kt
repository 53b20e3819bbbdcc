/*
 * Logs a warning with the throwable when an export fails, under the VideoEditViewModel tag.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal object ExportFailureConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MLog.warn("VideoEditViewModel", "Export Failed", t)
    }
}
