/*
 * Logs each progress value emitted by the clip stream and does nothing else.
 */
package com.bi.musicstore.music.ui

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object ClipStartConsumer : Consumer<Float> {
    override fun accept(t: Float) {
        KLog.info("UploadedMusicFragment", "cropstart$t")
    }
}
