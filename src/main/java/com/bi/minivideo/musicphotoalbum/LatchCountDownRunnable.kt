package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.n01
import java.util.concurrent.CountDownLatch

class LatchCountDownRunnable(private val latch: CountDownLatch): n01 {
    override fun run() {
        // Releases the waiting thread when the action completes.
        latch.countDown()
    }
}
