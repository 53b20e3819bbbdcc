package com.bi.minivideo.main.camera.edit

import com.bytedance.bdtracker.t01
import com.yy.mobile.util.log.MLog

/**
 * Logs a music error as a warning and swallows it, so the stream sees no rethrow.
 */
internal object MusicErrorLogger : t01<Throwable> {
    override fun accept(e: Throwable) {
        MLog.warn(MusicEditFragment.logTag(), e.toString())
    }
}
