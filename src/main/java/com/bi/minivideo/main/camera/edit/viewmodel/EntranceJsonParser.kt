/*
 * Parses a JSON array string into a list of entrance items with Gson, using EntranceListTypeToken
 * so the generic element type is known, and logs the parsed list before returning it.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.google.gson.Gson
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Function

internal object EntranceJsonParser : Function<String, List<EntranceItem>> {
    override fun apply(t: String): List<EntranceItem> {
        val entranceItems = Gson().fromJson<List<EntranceItem>>(t, EntranceListTypeToken().type)
        MLog.info("VideoEditViewModel", "entranceItems:$entranceItems")
        return entranceItems
    }
}
