/*
 * RxJava Action that counts the latch down once each time it runs.
 */
package com.bi.minivideo.musicphotoalbum

import io.reactivex.functions.Action
import java.util.concurrent.CountDownLatch

class LatchCountDownRunnable(private val latch: CountDownLatch): Action {
    override fun run() {
        latch.countDown()
    }
}
