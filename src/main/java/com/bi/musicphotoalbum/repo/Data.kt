/*
 * Holds the page of a material query: the total count, the page count and this page's items. @Keep
 * preserves the field names that JSON parsing depends on.
 */
package com.bi.musicphotoalbum.repo

import androidx.annotation.Keep
import com.bi.basesdk.pojo.MaterialItem

@Keep
data class Data(
        /**
         * 素材总数
         */
        val totalCount: Int,
        /**
         * 当前条件的素材的总页数
         */
        val totalPageCount: Int,
        /**
         * 当前请求的素材列表
         */
        val list: ArrayList<MaterialItem>
)
