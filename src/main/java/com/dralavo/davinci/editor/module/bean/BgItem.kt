/*
 * Holds one background entry parsed by Gson from its JSON keys, and reports its type field as the
 * item's view type for the multi-item list adapter.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BgItem : Serializable, MultiItemEntity {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("bg_url")
    var bgUrl: String? = null
    @SerializedName("mask_url")
    var maskUrl: String? = null
    @SerializedName("cover_url")
    var coverUrl: String? = null
    /**
     * Defaults to 0, and getItemType returns it unchanged.
     */
    var type = 0
    override fun getItemType(): Int {
        return type
    }
}
