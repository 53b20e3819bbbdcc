package com.bi.minivideo.main.camera.localvideo.multiclip

/**
 * Releases the owner's snapshot after an error.
 */
internal class SnapshotErrorRunnable(
    private val callback: SnapshotCallback
) : Runnable {
    override fun run() {
        callback.owner.snapshot.release()
    }

}
