package com.bi.minivideo.main.camera.localvideo.multiclip

/**
 * Releases the owner's snapshot once it has ended.
 */
internal class SnapshotEndRunnable(
    private val callback: SnapshotCallback
) : Runnable {
    override fun run() {
        callback.owner.snapshot.release()
    }

}
