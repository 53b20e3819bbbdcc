/*
 * Holds one page of sticker items; totalCount and totalPageCount stay at 0 when the JSON leaves
 * them out.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class StickerResult : Serializable {
    @SerializedName("totalCount")
    var totalCount = 0

    @SerializedName("list")
    var list: ArrayList<StickerItem>? = null

    @SerializedName("totalPageCount")
    var totalPageCount = 0
}
