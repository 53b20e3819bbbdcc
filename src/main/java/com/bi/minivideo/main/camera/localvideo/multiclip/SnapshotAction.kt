/*
 * Runs when the merge completes. It checks that the draft's src file exists, reads its media info
 * through the ICameraCore service, and snapshots a cover into the record snapshot folder.
 * DurationConsumer then saves the draft and completes the emitter. A missing file or missing media
 * info ends the emitter with an error instead.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.camera.MediaFileInfo
import com.bi.minivideo.data.bean.VideoInfo
import com.bi.minivideo.data.core.ICameraCore
import com.bytedance.bdtracker.AxisCenter
import io.reactivex.functions.Action
import io.reactivex.ObservableEmitter
import java.io.File

internal class SnapshotAction(private val model: MultiClipViewModel, val emitter: ObservableEmitter<Int>) : Action {
    override fun run() {
        //生成封面
        val srcPath = model.draftRecord.src
        var mediaInfo: MediaFileInfo? = null
        // If the merged file does not exist, the whole stream fails.
        if (File(srcPath).exists()) {
            mediaInfo =
                    AxisCenter.getService(ICameraCore::class.java)?.getZalsaZaMediaInfo(model.draftRecord.src)
            if (mediaInfo != null) {
                model.snapshotCover(
                    model.draftRecord.src, VideoInfo.getRecordSnapshotDir(),
                    mediaInfo.width, mediaInfo.height, model.clampToRecordRange((mediaInfo.duration).toInt()))
                    .subscribe(DurationConsumer(mediaInfo, model, emitter))
            } else {
                emitter.onError(Throwable("getZalsaZaMediaInfo is null"))
            }
        } else {
            emitter.onError(Throwable("merged file does not exist"))
        }
    }
}
