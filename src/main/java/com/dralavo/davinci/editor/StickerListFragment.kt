/*
 * Each instance loads its category page by page from its own StickerViewModel. loadData asks for
 * one page and drives the status view and the footer from the returned LoadStatus, while the
 * category's item LiveData fills the adapter. Item clicks go to the StickerListListener for
 * stickers, or to the parent StickerMainFragment for the local entry. page and loading are the
 * state shared between the load-more callback and loadData.
 */
package com.dralavo.davinci.editor

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerListAdapter
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.widget.LoadMoreFooterView
import com.dralavo.widget.MultiStatusView

/**
 * Shows one category's stickers in a horizontal, paged list. When showLocalEntry is set, a local
 * pick entry comes before the loaded items.
 */
class StickerListFragment : Fragment() {

    private var viewModel: StickerViewModel? = null

    private var listener: StickerListListener? = null

    private val adapter = StickerListAdapter(this)

    private var statusView: MultiStatusView? = null

    private var categoryType: String? = null

    /**
     * Last page that loaded successfully; load-more asks for the one after it.
     */
    private var page = 1

    /**
     * Blocks a second request while one is in flight, because the load-more callback can fire
     * repeatedly.
     */
    private var loading = false

    private var showLocalEntry = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // create() builds a new view model each time instead of one kept by a ViewModelStore, so
        // the instance lives only as long as this fragment object.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application)
            .create(StickerViewModel::class.java)
        arguments?.also {
            // Arguments come from create(). A bundle without the category throws here, and with no
            // bundle at all categoryType stays null and the !! calls below throw.
            categoryType = it.getString(ARG_CATEGORY_TYPE) ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean(ARG_SHOW_LOCAL_ENTRY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated on its own to serve as the adapter's empty view, not as part of the list
        // layout.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_sticker_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In loadData, 1 is set while the first page loads, 2 when it fails and 0 when it
        // succeeds.
        statusView?.setStatus(0)
        adapter.emptyView = statusView
        adapter.setLoadMoreView(LoadMoreFooterView())
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        // Each emission replaces the whole adapter list, re-adding the local entry at position 0
        // first when it is asked for.
        viewModel?.getStickerItemsLiveData(categoryType!!)?.observe(viewLifecycleOwner, Observer<ArrayList<StickerItem>> {
            if (it != null) {
                adapter.data.clear()
                if (showLocalEntry) {
                    adapter.data.add(StickerItem().apply { type = 1 })
                }
                adapter.data.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })

        // 0: sticker, 1: local pick
        adapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && position < adapter.data.size) {
                val item = adapter.data[position] as StickerItem
                when (item.type) {
                    0 -> listener?.onItemSelected(item)
                    // The local entry works only under a StickerMainFragment parent; under any
                    // other parent the tap does nothing.
                    1 -> (parentFragment as? StickerMainFragment)?.openLocalPicker()
                }
            }
        }
        // Counts from the last success: with page 2 loaded and page 3 failing, page stays 2 and
        // the retry asks for page 3 again.
        adapter.setOnLoadMoreListener({ loadData(page + 1) }, recyclerView)

        loadData(page)
    }

    private fun loadData(pageNo: Int) {
        if (loading) {
            return
        }
        loading = true
        statusView?.setStatus(1)
        viewModel?.loadStickerPage(categoryType!!, pageNo)?.observe(viewLifecycleOwner, Observer<LoadStatus> { loadStatus ->
            loading = false
            when (loadStatus?.status) {
                LoadStatus.STATUS_SUCCESS -> {
                    page = pageNo
                    if (pageNo > 1) {
                        adapter.loadMoreComplete()
                        // With totalPage 3, loading page 3 ends paging, so the footer stops asking
                        // for more.
                        if (pageNo >= loadStatus.totalPage) {
                            adapter.loadMoreEnd()
                        }
                    } else {
                        statusView?.setStatus(0)
                    }
                }
                // Later pages show loading in the footer, so only the first page updates the
                // status view.
                LoadStatus.STATUS_LOADING -> if (pageNo <= 1) statusView?.setStatus(1)
                LoadStatus.STATUS_FAILURE -> {
                    if (pageNo > 1) {
                        adapter.loadMoreFail()
                    } else {
                        statusView?.setStatus(2)
                    }
                }
            }
        })
    }

    fun setListener(listener: StickerListListener) {
        this.listener = listener
    }

    interface StickerListListener {
        fun onItemSelected(item: StickerItem)
        fun onCategoryCleared()
    }

    companion object factory {
        private const val ARG_CATEGORY_TYPE = "category_type"
        private const val ARG_SHOW_LOCAL_ENTRY = "show_local_entry"

        @JvmStatic
        fun create(categoryType: String, showLocalEntry: Boolean): StickerListFragment {
            return StickerListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_TYPE, categoryType)
                    putBoolean(ARG_SHOW_LOCAL_ENTRY, showLocalEntry)
                }
            }
        }
    }
}
