/*
 * Orders entrance items ascending by their order field; EntranceCacheConsumer uses it to sort
 * items read from the data cache.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import java.util.Comparator

internal object CachedEntranceOrderComparator : Comparator<EntranceItem> {
    override fun compare(o1: EntranceItem, o2: EntranceItem): Int {
        return o1.order - o2.order
    }
}
