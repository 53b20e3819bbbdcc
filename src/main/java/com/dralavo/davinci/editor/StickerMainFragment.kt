/*
 * The view pager stays hidden behind a progress bar until loadCategories reports success or
 * failure. Meanwhile getCategories fills the adapter's pages and the tab row is rebuilt from them.
 * The adapter passes a single StickerListListener to its lists, which forwards chosen stickers to
 * this fragment's StickerListener. A list's local entry calls openLocalPicker, and the picked path
 * comes back through onActivityResult and is handed on as an image layer.
 */
package com.dralavo.davinci.editor

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bytedance.bdtracker.DavinciStatistics
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerFragmentAdapter
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * Hosts the sticker category tabs, each page supplied by StickerFragmentAdapter, and forwards a
 * chosen sticker, or a local image picked from a list's local entry, to StickerListener.
 */
class StickerMainFragment : DeBaseFragment() {

    private var listener: StickerListener? = null

    private var viewModel: StickerViewModel? = null

    private var adapter: StickerFragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // create() makes a fresh view model, so it shares no instance with the lists' own view
        // models.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application)
            .create(StickerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_sticker_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)!!
        val tabLayout = view.findViewById<SlidingTabLayout>(R.id.tabLayout)!!
        // Built on childFragmentManager, so the pages it adds are children of this fragment; a
        // StickerListFragment among them reaches openLocalPicker through that parent.
        adapter = StickerFragmentAdapter(childFragmentManager, 1)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)

        viewPager.visibility = View.GONE
        view.findViewById<View>(R.id.progressBar)!!.visibility = View.VISIBLE

        // onCategoryCleared is left empty here, so only item selection reaches StickerListener.
        adapter?.setListener(object : StickerListFragment.StickerListListener {
            override fun onItemSelected(item: StickerItem) {
                listener?.onStickerItemSelected(item)
            }

            override fun onCategoryCleared() {
            }
        })
        // Null emissions are skipped, keeping the previous categories.
        viewModel?.getCategories()?.observe(viewLifecycleOwner, Observer<ArrayList<CategoryItem>> {
            if (it != null) {
                adapter?.setCategories(it)
                // The tabs are built from the adapter's titles, so they must be rebuilt after the
                // categories change.
                tabLayout.notifyDataSetChanged()
            }
        })
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Sends an empty title when the adapter has no page title at that position.
                DavinciStatistics.onEvent("DavinciStickerSelectCategoryClick", adapter?.getPageTitle(position)?.toString() ?: "")
            }

            override fun onTabReselect(position: Int) {
            }
        })
        viewModel?.loadCategories()?.observe(viewLifecycleOwner, Observer<LoadStatus> {
            // The pager is shown once the categories have loaded or failed to load.
            if (it?.status == LoadStatus.STATUS_SUCCESS || it?.status == LoadStatus.STATUS_FAILURE) {
                view.findViewById<View>(R.id.progressBar)!!.visibility = View.GONE
                viewPager.visibility = View.VISIBLE
            }
        })
    }

    /** Opens the image picker for a local sticker image; called from a list's local entry. */
    fun openLocalPicker() {
        // The result returns to this fragment's onActivityResult under REQ_PICK_STICKER; with no
        // picker configured, nothing opens.
        DavinciHolder.getImagePicker()?.openPicker(this, 3, false, 0, false, 0f, REQ_PICK_STICKER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PICK_STICKER) {
            // The picker reads its own result; a null path adds no layer.
            DavinciHolder.getImagePicker()?.resolveResult(requestCode, resultCode, data)?.also {
                listener?.addImageLayer(it)
            }
        }
    }

    fun setListener(listener: StickerListener) {
        this.listener = listener
    }

    interface StickerListener {
        fun onStickerItemSelected(item: StickerItem)

        /** A local image was picked as a sticker. */
        fun addImageLayer(path: String?)
    }

    companion object {
        private const val REQ_PICK_STICKER = 1004

        @JvmStatic
        fun newInstance(): StickerMainFragment {
            return StickerMainFragment()
        }
    }
}
