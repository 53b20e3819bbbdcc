/*
 * Shows one background category as a horizontal list, paging items in from BackgroundViewModel and
 * reporting taps to a BgListListener. onViewCreated sets up the adapter, then bindListeners
 * subscribes to the category's item LiveData and to click and load-more events, then loadData
 * requests the first page. Each page request returns a LoadStatus stream: for page 1 it drives the
 * status view, and for later pages it drives the adapter's load-more footer. The item LiveData
 * rebuilds the whole list on each emission, and the page and loading fields track progress across
 * these paths.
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
import com.dralavo.davinci.editor.adapter.BgListAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.widget.LoadMoreFooterView
import com.dralavo.widget.MultiStatusView
import kotlin.jvm.JvmStatic

class BgListFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(categoryType: String, showLocalEntry: Boolean): BgListFragment {
            val fragment = BgListFragment()
            fragment.arguments = Bundle().apply {
                putString("category_type", categoryType)
                putBoolean("show_local_entry", showLocalEntry)
            }
            return fragment
        }
    }

    private var viewModel: BackgroundViewModel? = null

    private var listener: BgListListener? = null

    private val adapter = BgListAdapter(this)

    private var statusView: MultiStatusView? = null

    /************* 参数 **************/
    private var categoryType: String? = null

    /**
     * Last page that loaded successfully, so load-more asks for page + 1 and a failed page is
     * requested again with the same number.
     */
    private var page = 1

    /**
     * Set when a request starts and cleared on each status the observer receives, so calls to
     * loadData in between return early.
     */
    private var loading = false

    private var showLocalEntry = false

    private fun bindListeners() {
        // Each emission replaces the list: with showLocalEntry and three items, data becomes
        // [local pick, more, item1, item2, item3], so real items start at position 2 and item1 is
        // also sent to onItemApply.
        viewModel?.getBgItemsLiveData(categoryType!!)?.observe(viewLifecycleOwner, Observer<ArrayList<BgItem>> {
            if (it != null) {
                adapter.data.clear()
                if (showLocalEntry) {
                    // local pick entry
                    adapter.data.add(BgItem().apply {
                        type = 2
                    })
                    // more images entry
                    adapter.data.add(BgItem().apply {
                        type = 1
                    })
                    it.firstOrNull()?.also { item ->
                        listener?.onItemApply(item)
                    }
                }
                adapter.data.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })

        adapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && position < adapter.data.size) {
                // The item's type picks the callback; an item whose type is not 0, 1 or 2 triggers
                // nothing.
                val bgItem = adapter.data[position]
                val type = bgItem?.type

                // 0: normal item, 1: more images, 2: local pick
                when (type) {
                    0 -> listener?.onItemSelected(bgItem!!)
                    1 -> listener?.onMoreClick()
                    2 -> listener?.onLocalPick()
                }
            }
        }

        adapter.setOnLoadMoreListener({ loadData(page + 1) }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    private fun loadData(pageNes: Int) {
        if (loading) {
            return
        }
        loading = true

        // The status view is set to 1 before the request, and a first-page result later moves it
        // to 0 on success or 2 on error.
        statusView?.setStatus(1)
        viewModel?.loadBgPage(categoryType!!, pageNes)?.observe(this, Observer<LoadStatus> { loadStatus ->

            loading = false
            // 0: success, 1: error, 2: in progress
            when (loadStatus?.status) {
                0 -> {
                    page = pageNes
                    if (pageNes > 1) {
                        adapter.loadMoreComplete()

                        // Example: with totalPage 3, a successful page 2 only completes the
                        // footer, while page 3 also calls loadMoreEnd to stop further requests.
                        if (pageNes >= loadStatus.totalPage) {
                            adapter.loadMoreEnd()
                        }
                    } else {
                        statusView?.setStatus(0)
                    }
                }
                2 -> {
                    if (pageNes <= 1) {
                        statusView?.setStatus(1)
                    }
                }
                1 -> {
                    if (pageNes > 1) {
                        adapter.loadMoreFail()
                    } else {
                        statusView?.setStatus(2)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidViewModelFactory.create builds a new BackgroundViewModel instead of taking one
        // from a ViewModelStore, so this fragment holds its own instance.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application).create(BackgroundViewModel::class.java)

        //接收参数
        arguments?.also {
            categoryType = it.getString("category_type") ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean("show_local_entry")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The status view is inflated without being attached; onViewCreated hands it to the
        // adapter as the empty view.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_background_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusView?.setStatus(0)
        adapter.emptyView = statusView
        //配置 加载更多布局
        adapter.setLoadMoreView(LoadMoreFooterView())

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter

        // Binding comes after the RecyclerView has its adapter, because the load-more hookup looks
        // the list up in the created view, and before loadData so the first results already have
        // an observer.
        bindListeners()

        loadData(page)
    }

    fun setListener(listener: BgListListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BgListListener {
        fun onItemSelected(item: BgItem)
        fun onMoreClick()
        fun onLocalPick()
        fun onItemApply(item: BgItem)
    }
}
