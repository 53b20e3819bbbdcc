package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.bytedance.bdtracker.t01

internal object DefaultIconConsumer : t01<EntranceItem> {
    override fun accept(t: EntranceItem) {
        // Applies the default icon resource to each item.
        t.setDefaultIconRes()
    }
}
