/*
 * Returns the entrance item list it is given unchanged, for use where an Rx operator needs a
 * mapping function.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Function
internal object EntranceListIdentity : Function<List<EntranceItem>, List<EntranceItem>> {
    override fun apply(t: List<EntranceItem>): List<EntranceItem> = t
}
