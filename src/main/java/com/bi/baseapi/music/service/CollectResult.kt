/*
 * Music id and action pair; isCollect is true only for action 1.
 */
package com.bi.baseapi.music.service

import androidx.annotation.Keep

@Keep
data class CollectResult(val musicId:Long, val action:Int) {
    val isCollect:Boolean get() = (action == 1)
}
