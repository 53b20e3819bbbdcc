/*
 * Sets the bitmap as the video editor's cover, then shows it; BitmapReadyConsumer posts this task
 * to the main thread.
 */
package com.bi.minivideo.musicphotoalbum

import android.graphics.Bitmap

class ApplyBitmapTask(private val consumer: BitmapReadyConsumer, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        consumer.activity.videoEditor.setCoverBitmap(bitmap)
        consumer.activity.videoEditor.showCover()
    }
}
