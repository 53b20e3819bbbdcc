/*
 * When run, reapplies the error handler's material item to its activity.
 */
package com.bi.minivideo.musicphotoalbum

class RetryMaterialTask(private val handler: ErrorHandler) : Runnable {
    override fun run() {
        handler.activity.applyMaterial(handler.item)
    }
}
