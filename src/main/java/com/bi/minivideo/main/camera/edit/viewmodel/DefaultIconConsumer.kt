/*
 * Calls setDefaultIconRes on each entrance item passed to it, as a per-item side-effect step.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Consumer
internal object DefaultIconConsumer : Consumer<EntranceItem> {
    override fun accept(t: EntranceItem) {
        t.setDefaultIconRes()
    }
}
