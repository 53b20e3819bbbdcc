/*
 * Counts the latch down for each Boolean received and ignores the value itself.
 */
package com.bi.minivideo.musicphotoalbum

import java.util.concurrent.CountDownLatch
import io.reactivex.functions.Consumer

class LatchReleaser(private val latch: CountDownLatch) : Consumer<Boolean> {
    override fun accept(keep: Boolean) {
        latch.countDown()
    }
}
