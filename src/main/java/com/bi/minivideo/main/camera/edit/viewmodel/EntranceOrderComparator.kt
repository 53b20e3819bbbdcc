/*
 * Orders entrance items ascending by order; for example, orders 3 and 1 give 2, so the item with
 * order 1 comes first.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import java.util.Comparator

internal object EntranceOrderComparator : Comparator<EntranceItem> {
    override fun compare(o1: EntranceItem, o2: EntranceItem): Int = o1.order - o2.order
}
