package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.t01
import tv.athena.klog.api.KLog
import java.util.concurrent.CountDownLatch

class LogErrorLatchReleaser(private val latch: CountDownLatch): t01<Throwable> {
    override fun accept(t: Throwable) {
        // The error is logged and the waiter is still released, so it does not block forever.
        KLog.error(MusicPhotoAlbumEditActivity::class.java.simpleName, "error $t")
        latch.countDown()
    }
}
