/*
 * Logs an info message when a video file copy succeeds; the Boolean value it receives is not read.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal object CopySuccessConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        MLog.info("VideoEditViewModel", "Copy Video File Success!")
    }
}
