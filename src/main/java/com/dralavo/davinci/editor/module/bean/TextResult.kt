/*
 * Holds one page of text items from Gson, with the total item count and total page count.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class TextResult : Serializable {
    @SerializedName("totalCount")
    var totalCount = 0

    @SerializedName("list")
    var list: ArrayList<TextItem>? = null

    @SerializedName("totalPageCount")
    var totalPageCount = 0
}
