package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.bytedance.bdtracker.b11

internal object EntranceListIdentity : b11<List<EntranceItem>, List<EntranceItem>> {
    /**
     * Returns the same list instance unchanged.
     */
    override fun apply(t: List<EntranceItem>): List<EntranceItem> = t
}
