/*
 * Pages a ViewPager through text categories, one TextListFragment per category. Instances come
 * only from newInstance, because the constructor is protected and categories is lateinit, so
 * getCount before assignment would throw. Item clicks go to listener and colour or text events go
 * to colorListener. When a page is destroyed, its listener is cleared so it stops calling into
 * this adapter.
 */
package com.dralavo.davinci.editor.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.TextColorFragment
import com.dralavo.davinci.editor.TextListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.TextItem

class TextFragmentAdapter protected constructor(fm: FragmentManager) :
	FragmentStatePagerAdapter(fm),
	TextListFragment.OnTextItemClickListener,
	TextColorFragment.TextColorListener {
	private var listener: TextListFragment.OnTextItemClickListener? = null
	private var colorListener: TextColorFragment.TextColorListener? = null
	/**
	 * Holds the caller's own list object, since newInstance assigns it directly without copying
	 * it.
	 */
	private lateinit var categories: ArrayList<CategoryItem>
	override fun onTextItemClick(item: TextItem) {
		listener?.onTextItemClick(item)
	}

	/**
	 * Colour and text callbacks go to colorListener, while item picks go to the separate listener.
	 */
	override fun onBgColorChanged(i: Int) {
		colorListener?.onBgColorChanged(i)
	}

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		super.destroyItem(container, position, obj)
		// This runs after the base class removes the page, and it clears the callback on either
		// fragment type.
		if (obj is TextColorFragment) {
			obj.setListener(null)
		} else if (obj is TextListFragment) {
			obj.setListener(null)
		}
	}

	override fun getCount(): Int {
		return categories.size
	}

	override fun getItem(position: Int): Fragment {
		val cateId: String? = categories[position].cateId
		// When the category id is null, the literal string "null" is passed instead, and only
		// position 0 is flagged as the first page.
		return TextListFragment.newInstance(
			cateId ?: "null",
			position == 0
		).apply {
			setListener(this@TextFragmentAdapter)
		}
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return categories[position].cateName
	}

	override fun onTextColorChanged(i: Int) {
		colorListener?.onTextColorChanged(i)
	}

	override fun onTextAdded(content: String) {
		colorListener?.onTextAdded(content)
	}

	companion object {
		fun newInstance(fm: FragmentManager, categories: ArrayList<CategoryItem>): TextFragmentAdapter =
			TextFragmentAdapter(fm).also { it.categories = categories }
	}
}
