/*
 * Logs at error level, with the throwable, when loading entrance data fails, under the
 * VideoEditViewModel tag.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal object EntranceLoadFailureConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MLog.error("VideoEditViewModel", "Load Entrance Data Failed!", t)
    }
}
