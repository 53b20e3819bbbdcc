/*
 * Logs the error under the edit activity's tag, then counts the latch down so that a waiting
 * thread resumes even on failure.
 */
package com.bi.minivideo.musicphotoalbum

import tv.athena.klog.api.KLog
import java.util.concurrent.CountDownLatch
import io.reactivex.functions.Consumer

class LogErrorLatchReleaser(private val latch: CountDownLatch): Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.error(MusicPhotoAlbumEditActivity::class.java.simpleName, "error $t")
        latch.countDown()
    }
}
