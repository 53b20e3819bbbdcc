/*
 * Logs a warning with the throwable when copying a video file fails, under the VideoEditViewModel
 * tag.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal object CopyFailureConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MLog.warn("VideoEditViewModel", "Copy Video File Failed!", t)
    }
}
