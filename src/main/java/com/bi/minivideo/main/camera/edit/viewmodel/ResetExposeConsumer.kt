/*
 * When an effect filter is emitted, clears the output path, blur ratio, blur effect path and
 * watermark duration on the bound LocalVideo's expose target; the filter itself is not read.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.opt.LocalVideo
import com.bi.minivideo.opt.LocalVideoAccessor
import com.zalsaza.gpuimagefilter.filter.EffectFilter
import io.reactivex.functions.Consumer

internal class ResetExposeConsumer(private val localVideo: LocalVideo) : Consumer<EffectFilter> {
    override fun accept(t: EffectFilter) {
        localVideo.expose.target.apply {
            dst = ""
            blurVideoRatio = 0f
            blurEffectPath = ""
            waterMarkDuration = 0.0
        }
        // Saves the cleared fields through LocalVideoAccessor so the reset is persisted, not only
        // changed in memory.
        LocalVideoAccessor.getInstance().saveLocalVideo(localVideo)
    }
}
