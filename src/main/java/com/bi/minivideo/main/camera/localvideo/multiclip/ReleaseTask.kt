package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.lo0

/**
 * Calls b() on the photo converter, then clears the model's reference to it.
 */
internal class ReleaseTask(
    private val converter: lo0,
    private val model: MultiClipViewModel
) : Runnable {
    override fun run() {
        converter.b()
        MultiClipViewModel.assignPhotoConverter(model, null)
    }

}
