package com.bi.musicstore.music.ui

import com.bytedance.bdtracker.ConsumerCallback
import tv.athena.klog.api.KLog

/**
 * Receives clip progress percentages and only logs them.
 */
object ClipStartConsumer : ConsumerCallback<Float> {
    override fun accept(t: Float) {
        KLog.info("UploadedMusicFragment", "cropstart$t")
    }
}
