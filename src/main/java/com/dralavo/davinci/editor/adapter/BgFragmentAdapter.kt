/*
 * Pages a ViewPager through background categories, one BgListFragment per category, and forwards
 * each fragment's callbacks to one outer listener. setCategories replaces the list and notifies
 * the pager, and getCount, getItem and getPageTitle index that same list by position. Each page
 * registers this adapter as its listener, so events only reach the outside after setListener is
 * called; before then they are silently dropped.
 */
package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.BgListFragment
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.CategoryItem

/**
 * 背景（Category）列表自己的适配器
 */
class BgFragmentAdapter(
	fm: FragmentManager,
	behavior: Int
) : FragmentStatePagerAdapter(fm, behavior), BgListFragment.BgListListener {

	private var listener: BgListFragment.BgListListener? = null

	private val categories: ArrayList<CategoryItem> = ArrayList()

	fun setCategories(list: List<CategoryItem>?) {
		categories.clear()
		if (list?.isNotEmpty() == true) {
			// Entries missing an id or a name are dropped, so a null or empty input leaves zero
			// pages.
			categories.addAll(list.filter { it.cateId != null && it.cateName != null })
		}
		notifyDataSetChanged()
	}

	override fun onMoreClick() {
		listener?.onMoreClick()
	}

	override fun getCount(): Int {
		return categories.size
	}

	override fun getItem(position: Int): Fragment {
		val cateId = categories[position].cateId
		// Only the page at position 0 is created with the first-page flag set to true.
		return BgListFragment.newInstance(cateId?: "null", position == 0).apply {
			setListener(this@BgFragmentAdapter)
		}
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return categories[position].cateName
	}

	override fun onItemApply(item: BgItem) {
		listener?.onItemApply(item)
	}

	fun setListener(l: BgListFragment.BgListListener) {
		listener = l
	}

	override fun onItemSelected(item: BgItem) {
		listener?.onItemSelected(item)
	}

	override fun onLocalPick() {
		listener?.onLocalPick()
	}
}
