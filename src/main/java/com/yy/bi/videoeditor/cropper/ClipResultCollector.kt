/*
 * Adds each finished clip to the caller's list and counts down the shared latch, one count per
 * result.
 */
package com.yy.bi.videoeditor.cropper

import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

class ClipResultCollector(private val list: ArrayList<ClipVideoInfo>, private val latch: CountDownLatch) : Consumer<ClipVideoInfo> {
    override fun accept(info: ClipVideoInfo?) {
        list.add(info!!)
        latch.countDown()
    }
}
