/*
 * Shows one category of text stickers in a horizontal list with paging. onCreate reads the
 * category and the local-entry flag from the arguments and creates the view model. onViewCreated
 * wires the RecyclerView, registers the observers and loads page 1. The list LiveData rebuilds the
 * whole adapter contents on every emission. Each loadData call observes its own LoadStatus, which
 * drives the status view for page 1 and the adapter's load-more footer for later pages.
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
import com.dralavo.davinci.editor.adapter.TextListAdapter
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.TextViewModel
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.widget.DeLoadMoreView
import com.dralavo.widget.MultiStatusView

/** 字贴列表 */
class TextListFragment : Fragment() {
    /** 加载视图 */
    private var statusView: MultiStatusView? = null
    private var viewModel: TextViewModel? = null
    private var listener: OnTextItemClickListener? = null
    private var categoryType: String? = null
    /**
     * Set while a page request is pending, so a repeated load-more trigger is ignored until a
     * status arrives.
     */
    private var loading = false
    private var showLocalEntry = false

    /** 字贴列表适配器 */
    private val adapter: TextListAdapter = TextListAdapter(this)

    /** 页码 */
    private var page: Int = 1

    /** 初始化 */
    private fun initListeners() {
        // categoryType is set only when arguments exist, so a fragment not built through
        // newInstance fails here with a null-pointer exception.
        viewModel?.getTextItemsLiveData(categoryType!!)
                ?.observe(viewLifecycleOwner, Observer<ArrayList<TextItem>?> { list ->
                    if (list != null) {
                        adapter.data.clear()

                        // 显示本地入口
                        if (showLocalEntry) {
                            // The local entry is a type 1 placeholder at position 0; the click
                            // handler below reports only type 0 items, so tapping it notifies
                            // nobody.
                            adapter.data.add(TextItem().apply { type = 1 })
                        }

                        // 网络字贴
                        adapter.data.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                })

        // 点击字贴列表中的一项，通知监听者
        adapter.setOnItemClickListener { _, _, position ->
            if (position in 0 until adapter.data.size) {
                val item = adapter.data[position] as TextItem
                if (item.type == 0) {
                    listener?.onTextItemClick(item)
                }
            }
        }

        // 加载更多
        adapter.setOnLoadMoreListener(
            LoadMoreRelay { loadData(page + 1) },
            requireView().findViewById(R.id.recyclerView)
        )
    }

    /** 获取指定分类的字贴列表 */
    private fun loadData(page: Int) {
        if (loading) return
        loading = true
        statusView?.setStatus(1)
        // Observed with the fragment itself as lifecycle owner, not the view lifecycle.
        viewModel?.loadTextPage(categoryType!!, page)
                ?.observe(this, Observer<LoadStatus?> { c1 ->
                    loading = false
                    when (c1?.status) {
                        0 -> {
                            // page advances only on success, so after a failed load of page 2 the
                            // next load-more asks for page 2 again. For example, with totalPage 3,
                            // loading page 3 calls loadMoreComplete and then loadMoreEnd, and no
                            // further pages are requested.
                            this.page = page
                            if (page > 1) {
                                adapter.loadMoreComplete()
                                if (page >= c1!!.totalPage) adapter.loadMoreEnd()
                            } else {
                                statusView?.setStatus(0)
                            }
                        }
                        1 -> {
                            if (page > 1) {
                                adapter.loadMoreFail()
                            } else {
                                statusView?.setStatus(2)
                            }
                        }
                        // Status code 2 only updates the status view for the first page; loading
                        // has already been cleared above for every status.
                        2 -> if (page <= 1) statusView?.setStatus(1)
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application)
        // The factory creates a new TextViewModel directly instead of taking one from a
        // ViewModelStore, so it is not shared or kept across fragment recreation.
        viewModel = factory.create(TextViewModel::class.java)

        arguments?.let {
            categoryType = it.getString(ARG_CATEGORY_TYPE)
                ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean(ARG_SHOW_LIST)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // The status view is inflated on its own and later becomes the adapter's empty view rather
        // than part of the fragment layout.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_text_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusView?.setStatus(0)
        adapter.emptyView = statusView
        adapter.setLoadMoreView(DeLoadMoreView())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            this.adapter = this@TextListFragment.adapter
        }

        // Observers and the click and load-more listeners are registered before the first load, so
        // its results reach the adapter.
        initListeners()
        loadData(page)
    }

    /** 设置字贴点击监听 */
    fun setListener(callback: OnTextItemClickListener?) {
        listener = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 字贴点击回调 */
    interface OnTextItemClickListener {
        fun onTextItemClick(item: TextItem)
    }

    companion object {
        /** 入参 分类类型 */
        private const val ARG_CATEGORY_TYPE = "category_type"
        /** 是否显示本地入口 */
        private const val ARG_SHOW_LIST = "show_local_entry"

        @JvmStatic
        fun newInstance(categoryType: String, showList: Boolean): TextListFragment {
            return TextListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_TYPE, categoryType)
                    putBoolean(ARG_SHOW_LIST, showList)
                }
            }
        }
    }
}
