/*
 * Pages a ViewPager through sticker categories, building one StickerListFragment per category
 * through its factory. The adapter passes sticker selections and category-cleared events on to the
 * listener set with setListener. setCategories replaces the list and notifies the pager, and the
 * paging methods read that list by position.
 */
package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.StickerListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.StickerItem

/**
 * 贴纸（Category）列表自己的适配器
 */
class StickerFragmentAdapter(
	fm: FragmentManager,
	behavior: Int
) : FragmentStatePagerAdapter(fm, behavior), StickerListFragment.StickerListListener {

	private val categories: ArrayList<CategoryItem> = ArrayList()

	fun setCategories(list: List<CategoryItem>?) {
		categories.clear()
		if (list?.isNotEmpty() == true) {
			// Keeps only categories with both an id and a name, so the title and fragment lookups
			// never get a null name from this filter.
			categories.addAll(list.filter { it.cateId != null && it.cateName != null })
		}
		notifyDataSetChanged()
	}

	override fun getCount(): Int {
		return categories.size
	}

	override fun getItem(position: Int): Fragment {
		val cateId = categories[position].cateId

		// The first tab is marked with position == 0, and every created page calls back into this
		// adapter.
		return StickerListFragment.factory.create(cateId?: "null", position == 0).apply {
			setListener(this@StickerFragmentAdapter)
		}
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return categories[position].cateName
	}

	/**
	 * Stays null until setListener runs, and the forwarding calls below do nothing while it is
	 * null.
	 */
	private var listener: StickerListFragment.StickerListListener? = null
	fun setListener(l: StickerListFragment.StickerListListener) {
		listener = l
	}
	override fun onItemSelected(item: StickerItem) {
		listener?.onItemSelected(item)
	}

	override fun onCategoryCleared() {
		listener?.onCategoryCleared()
	}
}
