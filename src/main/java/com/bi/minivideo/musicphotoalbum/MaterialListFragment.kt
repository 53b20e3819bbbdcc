/*
 * Shows a horizontal, paged list of materials and handles selecting them, downloading them first
 * when needed. filterList is handed to FilterListAdapter, and rows are addressed by index into it,
 * so the two must stay aligned. Taps go to selectFilter. It clears the old selection, records the
 * new index, then either downloads (streaming progress payloads) or marks the item selected and
 * notifies the listener. Load-more requests pages from nextPage up to totalPage through
 * MaterialSearchRepository, and each result is appended to the adapter.
 */
package com.bi.minivideo.musicphotoalbum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.pojo.MaterialItem
import com.bi.baseui.utils.CustomToast
import com.bi.musicphotoalbum.MsFixLinearLayoutManager
import com.bi.musicphotoalbum.R
import com.bi.musicphotoalbum.bean.MsResizeMediaInfo
import com.bi.musicphotoalbum.repo.MaterialSearchRepository
import com.bytedance.bdtracker.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.mobile.http.download.DownloadMgr
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MaterialListFragment : Fragment() {

    companion object {
        const val PARAM_FILTER_LIST = "PARAM_FILTER_LIST"
        const val PARAM_RESIZE_INFOS = "PARAM_RESIZE_INFO"
        const val PARAM_TOTAL_PAGE = "PARAM_TOTAL_PAGE"
        /**
         * This is compared against the position the click listener reports.
         */
        const val FILTER_INVALID_INDEX = -1
        private const val TAG = "FilterListFragment"
    }

    private var recyclerView: RecyclerView? = null
    private var filterAdapter: FilterListAdapter? = null

    /**
     * The same list object is passed to the adapter in onCreateView, so flag changes on its items
     * show up on rebind.
     */
    private var filterList = ArrayList<MaterialItem>()

    var selectedFilterIndex: Int= 0
        private set

    private var onFilterItemClickListener: OnFilterItemClickListener? = null

    /**
     * While true, taps on items that are not yet downloaded are ignored, so only one download runs
     * at a time.
     */
    private var isDownloading = false

    private var downloadDisposable: Disposable? = null

    private var totalPage = 1
    /**
     * Page 1 arrives through the arguments. For example, with totalPage 3, pages 2 and 3 are
     * loaded, then nextPage is 4 and loading ends.
     */
    private var nextPage = 2 // 第2页开始加载更多
    private var resizeInfoList = ArrayList<MsResizeMediaInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            filterList = it.getSerializable(PARAM_FILTER_LIST) as ArrayList<MaterialItem>
            resizeInfoList = it.getParcelableArrayList(PARAM_RESIZE_INFOS)!!
            totalPage = it.getInt(PARAM_TOTAL_PAGE, 1)
            // The adapter is normally created later in onCreateView, so this call only has an
            // effect if it already exists.
            filterAdapter?.replaceData(filterList)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val  view = inflater.inflate(R.layout.fragment_filter_list, container, false)
        recyclerView = view.findViewById(R.id.filter_list)
        recyclerView?.layoutManager = MsFixLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        filterAdapter = FilterListAdapter(filterList)
        filterAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (position != FILTER_INVALID_INDEX && selectedFilterIndex != position) {
                selectFilter(position)
            }
        })
        filterAdapter?.setPreLoadNumber(10)
        filterAdapter?.setLoadMoreView(MusicLoadMoreView()) // 自定义下拉加载
        filterAdapter?.setOnLoadMoreListener({
            if (nextPage > totalPage) {
                KLog.e(TAG, "下次请求页数:${nextPage} 大于总页数:${totalPage} ，不再继续请求网络")
                filterAdapter?.loadMoreEnd()
            } else {
                MaterialSearchRepository.searchMatchMaterials(resizeInfoList, nextPage)
                    .subscribe(
                        { result ->
                            val (_, _, data) = result
                            val list = data?.list
                            if (null != list && list.isNotEmpty()) {
                                filterAdapter?.addData(list!!)
                                // When the adapter holds a different list object, filterList gets
                                // the same items so indices used by selection and download still
                                // match.
                                if (filterAdapter?.data !== filterList) {
                                    filterList.addAll(list)
                                }
                            }
                            KLog.e(TAG, "网络请求成功，获取到数据:$data")
                            // nextPage advances even when the page came back empty.
                            nextPage += 1
                            if (nextPage > totalPage) {
                                KLog.e(TAG, "下次请求页数:${nextPage} 大于总页数:${totalPage} ，不再继续请求网络")
                                filterAdapter?.loadMoreEnd()
                            } else { // 标记加载结束
                                filterAdapter?.loadMoreComplete()
                            }
                        },
                        { error ->
                            error.printStackTrace()
                            // This goes to FilterListAdapter's override, which resets the loading
                            // state so the user can retry.
                            filterAdapter?.loadMoreFail()
                            KLog.e(TAG, "网络请求失败，原因:${error.message}")
                        }
                    )
            }
        }, recyclerView)
        recyclerView?.adapter = filterAdapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // This stops any running download callback from updating items after the fragment is
        // destroyed.
        if (downloadDisposable?.isDisposed != null && !downloadDisposable?.isDisposed!!) {
            downloadDisposable?.dispose()
        }
    }

    /**
     * Sets the item flag, sends a "selection" payload so only the marker is redrawn, then reports
     * the item to the listener.
     */
    private fun markItemSelected(index: Int) {
        val item = filterList[index]
        item.selected = true
        val payload = hashMapOf("PAYLOAD_EVENT" to "selection", "PAYLOAD_PARAM" to true)
        filterAdapter?.notifyItemChanged(index, payload)
        onFilterItemClickListener?.onFilterItemClick(item, index)
    }

    fun selectFilter(index: Int) {
        val item = filterList[index]
        // Downloaded items can still be chosen during a download, which changes
        // selectedFilterIndex.
        if(!item.isDownloaded && isDownloading) { // 正在下载其他素材，不响应素材点击
            return
        }

        filterList[selectedFilterIndex].selected = false
        val payload = hashMapOf("PAYLOAD_EVENT" to "selection", "PAYLOAD_PARAM" to false)
        filterAdapter?.notifyItemChanged(selectedFilterIndex, payload)
        // The index is stored before the download starts, so the completion handler can check the
        // user still wants this item.
        selectedFilterIndex = index

        if (!item.isDownloaded) {
            downloadMaterial(item)
        } else {
            markItemSelected(index)
        }
    }

    /**
     * Selection resets to 0, but nextPage is left unchanged.
     */
    fun updateFilterList(filterList: ArrayList<MaterialItem>, resizeInfoList: ArrayList<MsResizeMediaInfo>, totalPage: Int) {
        this.filterList = filterList
        selectedFilterIndex = 0
        KLog.d("MaterialListFragment", "filterListView %s, filterListAdapter %s", recyclerView, filterAdapter)
        // Data is replaced only once the view exists. Before then, onCreateView builds the adapter
        // from this list.
        if (recyclerView != null) {
            filterAdapter?.replaceData(filterList)
        }

        this.resizeInfoList = resizeInfoList
        this.totalPage = totalPage
    }

    fun setOnFilterItemClickListener(l: OnFilterItemClickListener) {
        onFilterItemClickListener = l
    }

    interface OnFilterItemClickListener {
        fun onFilterItemClick(item: MaterialItem, position: Int)
    }

    private fun downloadMaterial(item: MaterialItem) {
        // When the network type is -1, a toast is shown and nothing is downloaded. isDownloading
        // stays false.
        if (NetworkUtils.getNetworkType() == -1) {
            CustomToast.showResource(R.string.str_null_network)
            return
        }
        KLog.i(TAG, "downloadMaterial")
        isDownloading = true
        downloadDisposable = DownloadMgr.getIns().downloadWithProgress(item.resourceURL(), item.resourcePath())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ fileInfo ->
                KLog.i(TAG, "download progress " + fileInfo.mProgress)
                item.progress = fileInfo.mProgress
                val payload = hashMapOf("PAYLOAD_EVENT" to "progress", "PAYLOAD_PARAM" to fileInfo.mProgress)
                // The index is looked up on each emission so the update reaches the right row even
                // if the list has changed.
                filterAdapter?.notifyItemChanged(filterList.indexOf(item), payload)
                if (fileInfo.mIsDone) {
                    KLog.i(TAG, "download finished")
                    isDownloading = false
                    // If the user moved to another item meanwhile, the finished item is not
                    // selected.
                    if (!(item == filterList.get(selectedFilterIndex))) {
                        return@subscribe
                    }
                    markItemSelected(selectedFilterIndex)
                }
            }, { _ ->
                isDownloading = false
                CustomToast.showResource(R.string.music_album_download_failed)
                filterAdapter?.notifyItemChanged(filterList.indexOf(item))
            })

    }
}
