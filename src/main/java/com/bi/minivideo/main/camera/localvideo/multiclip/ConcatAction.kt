package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.n01
import io.reactivex.ObservableEmitter
import java.util.ArrayList

/**
 * Merges the model's dest paths into the draft's src file, then creates a cover through
 * SnapshotAction.
 */
internal class ConcatAction(private val model: MultiClipViewModel, private val emitter: ObservableEmitter<Int>) : n01 {
    override fun run() {
        val paths = MultiClipViewModel.destPathsOf(model)
        // With no paths, neither the merge nor the emitter is touched.
        if (paths == null || paths.isEmpty()) {
            return
        }
        // The paths are copied into a fresh list that is handed to the merge.
        val list = ArrayList<String>()
        list.addAll(paths)
        val destPath = MultiClipViewModel.draftRecordOf(model).src

        model.mergeVideos(list, destPath)
            .subscribe(ProgressConsumer(emitter), ErrorConsumer(emitter), SnapshotAction(model, emitter))
    }
}
