package com.bi.minivideo.main.camera.edit.viewmodel

import com.bytedance.bdtracker.t01
import com.yy.mobile.util.log.MLog

internal object EntranceLoadFailureConsumer : t01<Throwable> {
    override fun accept(t: Throwable) {
        MLog.error("VideoEditViewModel", "Load Entrance Data Failed!", t)
    }
}
