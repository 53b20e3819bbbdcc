/*
 * Appends every EntranceItem held in the DataCenter cache to the given list, sorted ascending by
 * order; when the cache is empty, the list is left unchanged.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.basesdk.data.DataCenter
import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.FP
import io.reactivex.functions.Consumer

internal object EntranceCacheConsumer : Consumer<ArrayList<EntranceItem>> {
    override fun accept(t: ArrayList<EntranceItem>) {
        val cache = DataCenter.getInstance().getAll(EntranceItem::class.java, true)
        if (!FP.empty(cache)) {
            // Copies the cached map's values into a list so they can be sorted before appending.
            val items = ArrayList(cache!!.values)
            items.sortWith(CachedEntranceOrderComparator)
            t.addAll(items)
        }
    }
}
