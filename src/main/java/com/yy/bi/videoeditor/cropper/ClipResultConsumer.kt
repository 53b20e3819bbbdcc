/*
 * Handles the yes/no outcome of clipping a background video for one clip job. On success the file
 * at backupPath replaces the one at backgroundPath, and the task goes on to add the video effect
 * using the same emitter. On failure the task restores the backup and the emitter receives an
 * error.
 */
package com.yy.bi.videoeditor.cropper

import io.reactivex.functions.Consumer
import com.bytedance.bdtracker.FileHelper

import io.reactivex.ObservableEmitter

import tv.athena.klog.api.KLog

class ClipResultConsumer(private val backgroundPath: String,
                         private val backupPath: String,
                         private val task: SmartClipVideoTask,
                         private val clipInfo: ClipVideoInfo,
                         private val emitter: ObservableEmitter<ClipVideoInfo>) : Consumer<Boolean> {
    override fun accept(success: Boolean?) {
        KLog.d("SmartClipVideoTask", "clip background video : " + success)
        // A null outcome takes the failure branch, just as false does.
        if (success == true) {
            // The old background file is deleted before the backup file is moved onto its path.
            FileHelper.deleteFile(backgroundPath)
            FileHelper.moveFile(backupPath, backgroundPath)
            task.addVideoEffect(clipInfo, emitter)
        } else {
            task.moveBackupToBackground(clipInfo)
            emitter.onError(Throwable("clip fail"))
            emitter.onComplete()
        }
    }
}
