package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.t01
import java.util.concurrent.CountDownLatch

class LatchReleaser(private val latch: CountDownLatch) : t01<Boolean> {
    override fun accept(keep: Boolean) {
        // Releases the waiting thread whatever the value of keep.
        latch.countDown()
    }
}
