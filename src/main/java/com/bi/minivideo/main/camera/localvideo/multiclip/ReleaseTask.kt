/*
 * A Runnable that calls b() on the given PhotoVideoExporter, then sets the model's photoConverter
 * to null.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.PhotoVideoExporter

internal class ReleaseTask(
    private val converter: PhotoVideoExporter,
    private val model: MultiClipViewModel
) : Runnable {
    override fun run() {
        converter.b()
        model.photoConverter = null
    }

}
