/*
 * Binds sticker items into a two-type list: type 0 uses the sticker layout and type 1 the
 * local-pick layout.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.StickerItem

/**
 * 贴纸列表适配器
 */
class StickerListAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<StickerItem, BaseViewHolder>(null) {

	init {
		addItemType(0, R.layout.de_item_sticker)
		addItemType(1, R.layout.de_item_sticker_local)
	}

	override fun convert(holder: BaseViewHolder?, item: StickerItem?) {
		if (holder == null || item == null) return

		// Only type 0 rows are filled, with a title and an image from item.url loaded by Glide
		// against the fragment, while type 1 rows keep their static layout.
		if (item.type == 0) {
			holder.getView<TextView>(R.id.stickerTv).text = item.title
			Glide.with(fragment).load(item.url).into(holder.getView<ImageView>(R.id.stickerIv))
		}
	}

}
