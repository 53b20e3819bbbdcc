/*
 * Holds one page of background items parsed by Gson, with the total item and page counts beside
 * the list.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class BgResult : Serializable {
    @SerializedName("totalCount")
    var totalCount = 0

    @SerializedName("list")
    var list: ArrayList<BgItem>? = null

    @SerializedName("totalPageCount")
    var totalPageCount = 0
}
