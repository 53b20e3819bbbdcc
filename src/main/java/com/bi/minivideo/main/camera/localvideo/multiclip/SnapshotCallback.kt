/*
 * Reports a snapshot run started by SnapshotEmitter. Progress below 1 becomes a partial frame
 * count. The end sends one full count and then completes. Both the end and an error queue a
 * release of the snapshotter on YYTaskExecutor once the emitter is already done.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.main.camera.localvideo.SnapshotProgress
import com.bytedance.bdtracker.MediaListener
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.ObservableEmitter
import java.io.File

/**
 * Turns the MediaListener callbacks of a running snapshot into SnapshotProgress events, with owner.frames as
 * the total.
 */
class SnapshotCallback internal constructor(internal val owner: SnapshotEmitter, private val emitter: ObservableEmitter<SnapshotProgress>) : MediaListener {
    override fun onInfo(type: Int, errMsg: String) {
    }

    override fun onFinished() {
        // Clearing this at the end means the model no longer points at the finished snapshotter.
        owner.model.videoSnapshot = null

        val separateFolder = File(owner.outputPath)
        // listFiles returns null when the folder is missing or unreadable, so the log falls back
        // to a size of 0; this count is only logged.
        val separate = separateFolder.listFiles(SnapshotJpgFilter)
        MLog.info("MultiClipViewModel", "getSnapshot onEnd() cost time=%s, output_path = %s size = %s", System.currentTimeMillis() - owner.startTime, owner.outputPath, separate?.size ?: 0)
        // Needed because onProgress never emits for a progress of 1 or more, so this is the only
        // event where done equals total.
        emitter.onNext(SnapshotProgress(owner.frames, owner.frames, owner.outputPath))
        emitter.onComplete()
        // The snapshot is released on the task executor, after the emitter has already completed.
        YYTaskExecutor.execute(SnapshotEndRunnable(this))
    }

    override fun onError(errorType: Int, error: String) {
        MLog.error("MultiClipViewModel", "getSnapshot onError $error")
        emitter.onError(RuntimeException("getSnapshot error"))
        // The release is queued only after the error has been sent.
        YYTaskExecutor.execute(SnapshotErrorRunnable(this))
    }

    override fun onProgress(progress: Float) {
        MLog.debug("MultiClipViewModel", "getSnapshot progress = $progress")
        if (progress < 1) {
            // With 40 frames, progress 0.26 gives 10.4, which toInt truncates to 10 of 40.
            emitter.onNext(SnapshotProgress(owner.frames, (owner.frames * progress).toInt(), owner.outputPath))
        }
    }
}
