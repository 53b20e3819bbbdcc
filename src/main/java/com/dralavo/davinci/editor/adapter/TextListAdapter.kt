/*
 * Binds text-style items into a list where types 0 and 1 both inflate the same de_item_text
 * layout.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.TextItem

/**
 * 文字列表适配器
 */
class TextListAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<TextItem, BaseViewHolder>(null) {

	init {
		addItemType(0, R.layout.de_item_text)
		addItemType(1, R.layout.de_item_text)
	}

	override fun convert(holder: BaseViewHolder?, item: TextItem?) {

		if (holder == null || item == null) {
			return
		}

		// Only type 0 rows get a title and a Glide-loaded cover, so type 1 rows show the layout
		// without any bound data.
		if (item.type == 0) {
			holder.getView<TextView>(R.id.textTv).text = item.title
			Glide.with(fragment).load(item.coverUrl).into(holder.getView<ImageView>(R.id.textIv))
		}

	}

}
