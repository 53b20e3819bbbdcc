package com.bi.minivideo.main.camera.edit.viewmodel

import com.bytedance.bdtracker.t01
import com.yy.mobile.util.log.MLog

/**
 * Only logs; the Boolean result is ignored.
 */
internal object CopySuccessConsumer : t01<Boolean> {
    override fun accept(t: Boolean) {
        MLog.info("VideoEditViewModel", "Copy Video File Success!")
    }
}
