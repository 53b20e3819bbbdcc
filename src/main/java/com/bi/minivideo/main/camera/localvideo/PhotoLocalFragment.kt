/*
 * Shows the device's images in a four-column grid and lets the user pick them into a
 * MultiClipViewModel shared with the host activity. loadAllImages queries image paths off the main
 * thread, wraps each in a LocalMediaInfo and hands the list to showResult, which fills
 * LocalAdapter or shows an empty state. Taps come back through LocalItemListener:
 * onUnselectedClick checks the count limit, file size and image dimensions before adding a
 * LocalInfo of type 1, and onSelectedClick removes it and rebinds the affected cells. onItemRemove
 * applies removal events delivered through the generated binder. onCreateView must run first,
 * since it sets model, mAdapter and maxSelectCount, which the callbacks read.
 */
package com.bi.minivideo.main.camera.localvideo

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.baseui.recyclerview.GridItemDecoration
import com.bi.baseui.utils.CustomToast
import com.bi.baseui.widget.WrapGridLayoutManager
import com.bi.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.AlbumChooseConfig
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bytedance.bdtracker.LocalImageQuery
import com.bytedance.bdtracker.LocalVideoRemoveEvent
import com.bytedance.bdtracker.ImageSizeUtil
import com.bi.baseui.utils.ToastUtils
import com.dralavo.commonutil.util.DensityUtil2
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import java.io.File
import tv.athena.annotation.MessageBinding
import tv.athena.util.taskexecutor.CoroutinesTask
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PhotoLocalFragment : BaseLinkFragment(), LocalAdapter.LocalItemListener {

    companion object {
        fun create(): PhotoLocalFragment = PhotoLocalFragment()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: LocalAdapter
    private lateinit var model: MultiClipViewModel
    /**
     * Starts at 10 but is replaced in onCreateView by an AlbumChooseConfig count chosen by
     * canAddClip, and is then the limit checked in onUnselectedClick.
     */
    private var maxSelectCount: Int = 10

    override fun isLinkEnabled(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_local_list_new, container, false)
        recyclerView = view.findViewById(R.id.album_grid)!!
        val spanSpace = DensityUtil2.dp2px(2f)
        val itemDecoration = GridItemDecoration(spanSpace, 0)
        itemDecoration.setIncludeVerticalEdge(false)
        itemDecoration.setIncludeHorizontalEdge(false)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = WrapGridLayoutManager(context, 4)
        // Scoped to the activity, so every fragment asking the same activity gets this instance
        // and sees the same selection; activity!! throws if the fragment is detached.
        model = ViewModelProviders.of(this.activity!!).get(MultiClipViewModel::class.java)
        // With canAddClip only photos are counted, against imageCount; otherwise photos and videos
        // together are counted against totalCount, matching the two count helpers below.
        maxSelectCount =
                if (model.canAddClip) {
                    AlbumChooseConfig.imageCount
                } else {
                    AlbumChooseConfig.totalCount
                }
        mAdapter = LocalAdapter(this, model, maxSelectCount, 1, this)
        recyclerView.adapter = mAdapter
        return view
    }

    @MessageBinding
    fun onItemRemove(event: LocalVideoRemoveEvent) {
        // A type-1 event carries one localInfo; the reported index is trusted only if the path at
        // that position still matches, because the list may have shifted since the index was
        // recorded.
        if (event.localInfo.type == 1) {
            val info = mAdapter.mediaList.getOrNull(event.localInfo.index)
            if (info?.path?.equals(event.localInfo.path) == true) {
                onSelectedClick(event.localInfo.path, event.localInfo.index, null)
            } else {
                // The item is not at the reported position, so look it up by path
                val iterator = mAdapter.mediaList.iterator()
                // Starts at -1 and is incremented before the test, so the first item gets index 0;
                // the iterator is passed on so that onSelectedClick can delete the row through
                // that same iterator.
                var index = -1
                iterator.forEach {
                    index += 1
                    if (it.path.equals(event.localInfo.path))
                        onSelectedClick(it.path, index, iterator)
                }
            }
        } else {
            // Other events carry a list; only type-1 entries whose path is in the grid get a
            // partial rebind with payload 1, and a path not found (indexOfFirst returns -1) is
            // skipped.
            event.localInfos?.forEach { info ->
                if (info.type == 1) {
                    val position = mAdapter.mediaList.indexOfFirst { it.path == info.path }
                    if (position >= 0) mAdapter.notifyItemChanged(position, 1)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAllImages()
    }

    private fun showResult(list: List<LocalMediaInfo>) {
        MLog.info("PhotoLocalFragment", "showResult result = ${list.size}")
        // An empty result, including the one sent from the error path of loadAllImages, shows the
        // local_photo_not_found state instead of the grid.
        if (FP.empty(list)) {
            showNoData(0, R.string.local_photo_not_found)
        } else {
            hideStatus()
            if (::mAdapter.isInitialized) {
                mAdapter.setItems(list)
            }
        }
    }

    private fun removeLocalInfo(path: String): LocalInfo? {
        // Returns the removed entry, or null if the path was not selected, so onSelectedClick
        // knows whether any cell needs updating; value!! throws if the LiveData holds no list.
        val find = model.imageInfos.value!!.find { it.path == path }
        if (find != null) {
            model.removeImageInfo(find)
        }
        return find
    }

    private fun getPhotoSelectCount(): Int {
        if (model == null) {
            model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        }
        // Photo count is model.countPhotos() plus the images picked here.
        return model.countPhotos() + model.imageInfos.value!!.size
    }

    private fun getVideoSelectCount(): Int {
        if (model == null) {
            model = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        }
        // Counts selectedCount plus picked images and videos together, so in this mode photos and
        // videos share one limit.
        return model.selectedCount + model.imageInfos.value!!.size + model.videoInfos.value!!.size
    }

    private fun loadAllImages() {
        // Filters on the MediaStore SIZE column, with 20971520 passed as a string selection
        // argument for the "<= ?" placeholder; the query runs on the io scheduler and results
        // arrive on the main thread.
        LocalImageQuery.getAllImagesObservable(true, " ${MediaStore.Images.ImageColumns.SIZE} <= ? ",
                arrayOf(20971520.toString())
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<String>> {
                    override fun accept(t: List<String>) {
                        MLog.info("PhotoLocalFragment", "getAllImagesObservable ", t)
                        val list = mutableListOf<LocalMediaInfo>()
                        t.forEach {
                            // Each path becomes an unselected item with the path as its own
                            // thumbnail and a time of 0.
                            list.add(LocalMediaInfo().also { item ->
                                item.path = it
                                item.thumb = it
                                item.time = 0L
                                item.select = false
                            })
                        }
                        showResult(list)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        MLog.error("PhotoLocalFragment", "getAllImagesObservable ", t)
                        showResult(mutableListOf())
                    }
                })
    }

    fun refresh() {
        if (!isAdded) return
        if (::mAdapter.isInitialized) {
            tv.athena.util.taskexecutor.create {
                // A filled grid is only rebound with payload 1 rather than queried again; an empty
                // grid triggers a fresh load. The block is given the main context and a 300L
                // delay.
                val itemCount = mAdapter.itemCount
                if (itemCount > 0) {
                    mAdapter.notifyItemRangeChanged(0, itemCount, 1)
                } else {
                    loadAllImages()
                }
                itemCount
            }.setWorkContext(CoroutinesTask.mainContext).runDelay(300L)
        }
    }

    fun refreshToTop() {
        if (!isAdded) return
        refresh()
        recyclerView?.scrollToPosition(0)
    }

    override fun onUnselectedClick(path: String, time: Long, index: Int) {
        MLog.info("PhotoLocalFragment", "selectVideo path=$path")
        if (activity == null) return
        // The count and the toast text both depend on canAddClip. Example: maxSelectCount 9 with 9
        // already counted gives 9 >= 9, so the toast shows 9 and nothing is added.
        val selectCount = if (model.canAddClip) {
            getPhotoSelectCount()
        } else {
            getVideoSelectCount()
        }
        if (model.canAddClip) {
            if (selectCount >= maxSelectCount) {
                CustomToast.showText(resources.getString(R.string.local_video_photo_tips_d, maxSelectCount))
                return
            }
        } else {
            if (selectCount >= maxSelectCount) {
                CustomToast.showText(resources.getString(R.string.local_video_select_tips_d, maxSelectCount))
                return
            }
        }

        val file = File(path)
        // File.length() returns 0 for a missing file, so a missing path passes this check.
        if (file.length() > 1073741824L) {
            ToastUtils.showToast(com.yy.bimodule.resourceselector.R.string.resource_not_valid)
            return
        }
        val size = ImageSizeUtil.getSize(path)

        // Rejects a pair where both values exceed 5000, or where either is 0: 6000 and 4000
        // passes, 6000 and 6000 fails.
        if ((size[0] > 5000 && size[1] > 5000)
                || size[0] == 0 || size[1] == 0) {
            CustomToast.showResource(R.string.resource_not_valid)
            return
        }

        // Checked after the limit and file tests, so a duplicate tap still gets those toasts but
        // adds nothing twice.
        if (isSelected(path)) {
            return
        }

        model.addImageInfo(LocalInfo(path, 1, index = index))
        // If this pick reaches the limit, for example 8 counted with a maximum of 9, every cell is
        // rebound; otherwise only the tapped cell is rebound with payload 1.
        if (selectCount + 1 == maxSelectCount) mAdapter.notifyDataSetChanged() else mAdapter.notifyItemChanged(index, mutableListOf(1))

    }

    // Returns the 1-based position of the path in the temp list, or 0 when absent
    override fun getSelectedIndex(path: String): Int {
        var index = 0
        model.timelineInfos.value!!.forEach {
            index += 1
            if (path == it.path) return index
        }
        return 0
    }

    override fun onSelectedClick(path: String, index: Int, iterator: MutableIterator<LocalMediaInfo>?) {
        MLog.info("PhotoLocalFragment", "unSelect path=" + path)
        if (activity == null) return
        val selectCount = if (model.canAddClip) {
            getPhotoSelectCount()
        } else {
            getVideoSelectCount()
        }

        // Taken before the removal, so it reflects whether the selection was at the limit; in that
        // case every cell is rebound.
        val isLimit = selectCount >= maxSelectCount
        val localInfo = removeLocalInfo(path)

        if (localInfo != null) {
            if (isLimit) mAdapter.notifyDataSetChanged() else {
                // Below the limit, each grid cell whose path is still in imageInfos is rebound,
                // and then the cell that was just deselected.
                mAdapter.mediaList.forEachIndexed { position, item ->
                    model.imageInfos.value!!.forEach { info ->
                        if (info.path == item.path) mAdapter.notifyItemChanged(position, mutableListOf(1))
                    }
                }
                mAdapter.notifyItemChanged(index, mutableListOf(1))
            }
            // A file deleted from storage loses its row: through the iterator when onItemRemove is
            // scanning the list, otherwise through adapter.removeItem at the given index.
            if (!FileUtil.isFileExist(path)) {
                if (null != iterator) {
                    iterator.remove()
                    mAdapter.notifyItemRemoved(index)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mAdapter.removeItem(index)
                }
            }
        }
    }

    override fun onMissingFile() {
        CustomToast.showResource(R.string.local_photo_no_exist)
    }

    // Photos have no duration to show.
    override fun isTimeVisible(): Boolean = false

    override fun isSelected(path: String): Boolean {
        // Linear scan over imageInfos by path; value!! throws if the LiveData holds no list.
        model.imageInfos.value!!.forEach {
            if (it.path == path) return true
        }
        return false
    }

}
