/*
 * Holds a draft id and a source code; setFrom stores 1 as 2, 3 as 1, and anything else as 99.
 */
package com.bi.minivideo.main.camera.statistic

data class HiidoParams(private var draftId: Long = 0, private var from: Int = 0) {
    fun getDraftId() = draftId
    fun setDraftId(draftId: Long) {
        this.draftId = draftId
    }

    fun getFrom() = from
    fun setFrom(from: Int) {
        this.from = when (from) {
            1 -> 2
            3 -> 1
            else -> 99
        }
    }
}
