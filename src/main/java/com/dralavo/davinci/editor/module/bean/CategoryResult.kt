/*
 * Groups three category lists that Gson reads from one JSON object; a list stays null when its key
 * is absent.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class CategoryResult : Serializable {
    @SerializedName("pics_cate")
    var bgCategory: ArrayList<CategoryItem>? = null

    @SerializedName("text_cate")
    var textCategory: ArrayList<CategoryItem>? = null

    @SerializedName("stickers_cate")
    var stickerCategory: ArrayList<CategoryItem>? = null
}
