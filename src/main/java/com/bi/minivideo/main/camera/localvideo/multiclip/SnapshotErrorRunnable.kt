package com.bi.minivideo.main.camera.localvideo.multiclip

/**
 * Calls b() on the owner's snapshot after an error.
 */
internal class SnapshotErrorRunnable(
    private val callback: SnapshotCallback
) : Runnable {
    override fun run() {
        callback.owner.snapshot.b()
    }

}
