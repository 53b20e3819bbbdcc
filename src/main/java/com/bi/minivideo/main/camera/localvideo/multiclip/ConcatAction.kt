/*
 * As an Rx Action, merges the model's destination clips into the draft's src file and feeds the
 * result to the outer emitter. Progress goes through ProgressConsumer, errors through
 * ErrorConsumer, and completion through SnapshotAction, which goes on to the cover step.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import io.reactivex.functions.Action
import io.reactivex.ObservableEmitter
import java.util.ArrayList

internal class ConcatAction(private val model: MultiClipViewModel, private val emitter: ObservableEmitter<Int>) : Action {
    override fun run() {
        val paths = model.destPaths
        // With no paths, the merge is not started and the emitter is errored.
        if (paths == null || paths.isEmpty()) {
            emitter.onError(IllegalStateException("No destination paths"))
            return
        }
        val list = ArrayList<String>()
        // Null entries are dropped and the rest keep their order.
        list.addAll(paths.filterNotNull())
        val destPath = model.draftRecord.src

        model.mergeVideos(list, destPath)
            .subscribe(ProgressConsumer(emitter), ErrorConsumer(emitter), SnapshotAction(model, emitter))
    }
}
