package com.bi.minivideo.musicphotoalbum

import java.util.concurrent.CountDownLatch
import io.reactivex.functions.Consumer

/**
 * Stores the result for the thread waiting on the latch, then releases it.
 */
class BooleanResultReleaser(private val res: BooleanArray, private val latch: CountDownLatch) :Consumer<Boolean> {
    override fun accept(result: Boolean?) {
        // The result is written before the count-down, so the waiting thread sees it; a null
        // result throws here and the latch is not released.
        res[0] = result!!
        latch.countDown()
    }
}
