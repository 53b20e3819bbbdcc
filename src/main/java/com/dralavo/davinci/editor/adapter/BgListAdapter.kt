/*
 * Binds background items into a multi-type list: type 0 uses the normal background layout, type 1
 * the clear layout and type 2 the local-pick layout.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.BgItem

/**
 * 背景列表适配器
 */
class BgListAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<BgItem, BaseViewHolder>(null) {

	init {
		addItemType(0, R.layout.de_item_bg)
		addItemType(1, R.layout.de_item_bg_clear)
		addItemType(2, R.layout.de_item_bg_local)
	}

	override fun convert(holder: BaseViewHolder?, item: BgItem?) {
		if (holder == null || item == null) return
		// Only type 0 rows get a title and a cover image, loaded by Glide tied to the fragment's
		// lifecycle, while types 1 and 2 show their layouts unchanged.
		if (item.type == 0) {
			holder.getView<TextView>(R.id.bgTv).text = item.title
			Glide.with(fragment).load(item.coverUrl).into(holder.getView<ImageView>(R.id.bgIv))
		}
	}

}
