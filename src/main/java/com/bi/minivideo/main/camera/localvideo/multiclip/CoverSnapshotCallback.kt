package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.MediaListener
import com.bytedance.bdtracker.VideoSnapshotter
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.SingleEmitter

/**
 * Ends the cover Single on the first terminal callback, then releases the snapshot off the
 * callback thread.
 */
class CoverSnapshotCallback internal constructor(
    private val snapshotVideo: VideoSnapshotter,
    private val owner: CoverSnapshotEmitter,
    private val emitter: SingleEmitter<Int>
) : MediaListener {
    override fun onInfo(type: Int, errMsg: String) {}

    override fun onFinished() {
        MLog.info("MultiClipViewModel", "end snapshotVideo coverPath " + owner.coverPath)
        // The Single succeeds before the release is queued, so it never runs before the result is
        // delivered.
        emitter.onSuccess(1)
        YYTaskExecutor.execute(object : Runnable {
            override fun run() {
                snapshotVideo.release()
            }

        })
    }

    override fun onError(errorType: Int, error: String) {
        MLog.error("MultiClipViewModel", "error snapshotVideo = errorType = " + errorType + ", error = " + error);
        emitter.onError(RuntimeException(error))
        YYTaskExecutor.execute(object : Runnable {
            override fun run() {
                snapshotVideo.release()
            }
        })
    }

    /**
     * Progress is only logged; a Single has no progress events.
     */
    override fun onProgress(progress: Float) {
        MLog.debug("MultiClipViewModel", "progress snapshotVideo = $progress")
    }
}
