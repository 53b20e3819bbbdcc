/*
 * Hosts background selection: a tab strip of categories over a ViewPager of category pages, with
 * results sent to a BgMainCallback. onViewCreated builds the pager adapter and hides the pager
 * behind a progress bar. bindTabs then subscribes to categories and tab events, and bindProgress
 * starts the category load. List events from the pages come in through the listener given to the
 * adapter and become callback calls. Picking a local image goes through the image picker with
 * request code 1003 and returns in onActivityResult as a path.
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
import com.flyco.tablayout.listener.OnTabSelectListener
import com.flyco.tablayout.SlidingTabLayout
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.BgFragmentAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.CategoryItem
import kotlin.jvm.JvmStatic

class BgMainFragment : DeBaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): BgMainFragment {
            return BgMainFragment()
        }

    }

    private var listener: BgMainCallback? = null

    private var viewModel: BackgroundViewModel? = null

    private var adapter: BgFragmentAdapter? = null

    private fun bindTabs() {
        // Maps list events to callback calls: a tap gives onItemChosen with doApply false, the
        // first item of a freshly loaded list gives it with true, the more entry asks for a clear,
        // and the local entry opens the picker.
        adapter?.setListener(object : BgListFragment.BgListListener {

            override fun onItemSelected(item: BgItem) {
                listener?.onItemChosen(item, false)
            }

            override fun onMoreClick() {
                listener?.onClearRequested()
            }

            override fun onLocalPick() {
                // The request code 1003 passed here is the only one onActivityResult acts on.
                DavinciHolder.getImagePicker()?.openPicker(this@BgMainFragment, 3, false, 0, true, 0f, 1003)
            }

            override fun onItemApply(item: BgItem) {
                listener?.onItemChosen(item, true)
            }
        })

        viewModel?.getCategories()?.observe(viewLifecycleOwner, Observer<ArrayList<CategoryItem>> {
            if (it != null) {
                adapter?.setCategories(it)
                // The tab strip is rebuilt after new categories reach the adapter so tab titles
                // follow the adapter's current list.
                requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)!!.notifyDataSetChanged()
            }
        })
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(index: Int) {
            }
            override fun onTabSelect(index: Int) {
                // Logs the selected category's page title as the event value; the !! requires the
                // adapter to return a title for that index.
                DavinciStatistics.Companion.onEvent("DavinciBgSelectCategoryClick", adapter?.getPageTitle(index)?.toString()!!)
            }
        })
    }

    private fun bindProgress() {
        // Success and error both reveal the pager and hide the progress bar, while any other
        // status leaves the progress bar showing.
        viewModel?.loadCategories()?.observe(this, Observer<LoadStatus> {
            // 0: success, 1: error
            when (it?.status) {
                0 -> {
                    requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.GONE
                    requireView().findViewById<View>(R.id.viewPager)!!.visibility = View.VISIBLE
                }
                1 -> {
                    requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.GONE
                    requireView().findViewById<View>(R.id.viewPager)!!.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1003) {
            // The callback fires only when resolveResult returns a non-null path.
            DavinciHolder.getImagePicker()?.resolveResult(requestCode, resultCode, data)?.also {
                listener?.onResultPath(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // As in BgListFragment, create makes a separate BackgroundViewModel for this fragment, not
        // one shared through a ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application).create(BackgroundViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_bg_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = BgFragmentAdapter(childFragmentManager, 1)
        requireView().findViewById<ViewPager>(R.id.viewPager)!!.adapter = adapter
        // The tab strip is bound only after the pager has its adapter, so it builds its tabs from
        // that adapter.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)!!.setViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        // The pager stays hidden until bindProgress sees the category load report success or
        // error.
        requireView().findViewById<View>(R.id.viewPager)!!.visibility = View.GONE
        requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.VISIBLE

        bindTabs()

        // bindTabs runs first so the category observer and tab listener exist before the category
        // load starts.
        bindProgress()
    }

    fun setListener(listener: BgMainCallback) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BgMainCallback {
        fun onItemChosen(item: BgItem, doApply: Boolean)
        fun onClearRequested()
        fun onResultPath(path: String)
    }
}
