/*
 * Logs each received error as a warning under the MusicEditFragment tag without rethrowing it.
 */
package com.bi.minivideo.main.camera.edit

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal object MusicErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        MLog.warn("MusicEditFragment", e.toString())
    }
}
