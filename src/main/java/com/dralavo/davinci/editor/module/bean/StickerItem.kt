/*
 * Holds one sticker entry with an id, title and url parsed by Gson; its type field also serves as
 * the list view type.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StickerItem : Serializable, MultiItemEntity {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("url")
    var url: String? = null
    /**
     * Defaults to 0 and is returned by getItemType.
     */
    var type = 0
    override fun getItemType(): Int {
        return type
    }
}
