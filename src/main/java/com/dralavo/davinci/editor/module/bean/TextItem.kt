/*
 * Holds one text entry parsed by Gson, with cover, font and background URLs plus color and content
 * strings, all nullable.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TextItem : Serializable, MultiItemEntity {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("cover_url")
    var coverUrl: String? = null
    @SerializedName("font_url")
    var fontUrl: String? = null
    @SerializedName("color")
    var color: String? = null
    @SerializedName("content")
    var content: String? = null
    @SerializedName("bg_url")
    var bgUrl: String? = null
    /**
     * Has no annotation, so Gson matches it by its field name; getItemType returns it as the view
     * type.
     */
    var type = 0
    override fun getItemType(): Int {
        return type
    }
}
