/*
 * Binds a grid of local media (mediaList) to item views showing a thumbnail, a select mark, a
 * selection index and a duration. Selection state comes from LocalItemListener, looked up by file
 * path. Counts from MultiClipViewModel decide whether unselected items are greyed out because the
 * limit is reached. A full bind loads the thumbnail and duration, while a payload bind refreshes
 * only selection visuals and the click handler. A tap either reports selection through the
 * listener or, if the file is gone, removes the item from mediaList.
 */
package com.bi.minivideo.main.camera.localvideo

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageCacheConfig
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bi.minivideo.utils.TimeFormatUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.bdtracker.AxisCenter
import com.yy.mobile.util.BasicFileUtils
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog

/**
 * maxCount is the limit compared with countItems(); pickType 1 counts images, any other value
 * counts videos.
 */
class LocalAdapter(
    private val fragment: BaseLinkFragment,
    private val viewModel: MultiClipViewModel,
    private val maxCount: Int,
    private val pickType: Int,// 0:視頻,1:圖片
    val listener: LocalItemListener
) : RecyclerView.Adapter<VideoViewHolder>() {

    /**
     * Change this list only through addItems, setItems or removeItem so that RecyclerView
     * notifications stay in step with it.
     */
    val mediaList = mutableListOf<LocalMediaInfo>()
    private val inflater = LayoutInflater.from(fragment.context)
    /**
     * Created once and reused for every index label.
     */
    private val typeface = Typeface.create("roboto", Typeface.NORMAL)


    // 已选媒体数量，达到上限后未选中的项置灰
    private fun countItems(): Int {
        // With canAddClip, only the picked type is counted: the view model's count for that type
        // plus its existing info list. Otherwise selectedCount plus both lists is used. Both
        // imageInfos and videoInfos must hold a value, or the !! throws.
        val selectedMediaCount = if (pickType == 1) {
            if (viewModel.canAddClip) {
                viewModel.countPhotos() + viewModel.imageInfos.value!!.size
            } else {
                viewModel.selectedCount + viewModel.imageInfos.value!!.size + viewModel.videoInfos.value!!.size
            }
        } else {
            if (viewModel.canAddClip) {
                viewModel.countVideos() + viewModel.videoInfos.value!!.size
            } else {
                viewModel.selectedCount + viewModel.imageInfos.value!!.size + viewModel.videoInfos.value!!.size
            }
        }
        return selectedMediaCount
    }



    /**
     * Appends items and announces them as a range at the end. Example: 10 existing items plus 5
     * new gives size 15, so positions 10 to 14 are inserted.
     */
    fun addItems(newDatas : List<LocalMediaInfo>){
        mediaList.addAll(newDatas)
        val size = itemCount
        if (size > 0) {
            notifyItemRangeInserted(size - newDatas.size, newDatas.size)
        }
    }

    override fun getItemCount(): Int = mediaList.size

    /**
     * Replaces the whole list and notifies changes for the new length. A shorter or empty new list
     * also has its old tail announced as removed.
     */
    fun setItems(newDatas: List<LocalMediaInfo>) {
        // Example: 20 old items and 12 new ones gives positions 0 to 11 changed and 12 to 19
        // removed.
        val oldSize = itemCount
        mediaList.clear()
        mediaList.addAll(newDatas)
        val size = itemCount
        if (size > 0) {
            notifyItemRangeChanged(0, size)
        }
        if (oldSize > size) {
            notifyItemRangeRemoved(size, oldSize - size)
        }
    }

    /**
     * Every view type inflates the same grid item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VideoViewHolder(inflater.inflate(R.layout.fragment_video_grid_item, parent, false))

    /**
     * The id equals the position, so an item's id changes whenever an earlier item is removed.
     */
    override fun getItemId(position: Int) = position.toLong()


    /**
     * Any non-empty payload takes the light path, and its contents are not read. The thumbnail and
     * duration from the last full bind are kept.
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val info = mediaList[position]
            val isSelected = listener.isSelected(info.path)
            if (isSelected) {
                holder.getSelectView().visibility = View.VISIBLE
                holder.getSelectView().setImageResource(R.drawable.bg_item_video_select)
                holder.getThumbnailView().clearColorFilter()
                val index = listener.getSelectedIndex(info.path)
                // An index of 0 leaves the index label as it was.
                if (index != 0) {
                    holder.getIndexView().typeface = typeface
                    holder.getIndexView().visibility = View.VISIBLE
                    holder.getIndexView().text = "$index"
                }
            } else {
                holder.getIndexView().visibility = View.GONE
                holder.getSelectView().setImageResource(R.drawable.bg_item_video_unselect)
                // Example: maxCount 9 with 9 counted selections greys out and hides the select
                // mark on every unselected item, so no more can be picked.
                if (countItems() >= maxCount) {
                    holder.getThumbnailView().setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
                    holder.getSelectView().visibility = View.INVISIBLE
                } else {
                    holder.getThumbnailView().clearColorFilter()
                    holder.getSelectView().visibility = View.VISIBLE
                }
            }
            // The lambda captures isSelected and position as they were at bind time.
            holder.getThumbnailView().setOnClickListener {
                MLog.info("PhotoLocalFragment", " OnClick path=${info.path}")
                if (BasicFileUtils.isFileExisted(info.path)) {
                    if (isSelected) {
                        listener.onSelectedClick(info.path, position, null)
                    } else {
                        listener.onUnselectedClick(info.path, info.time, position)
                    }
                } else {
                    // 源文件不存在时移除该项并刷新页面
                    if (isSelected) listener.onSelectedClick(info.path, position, null)
                    listener.onMissingFile()
                    // Uses the captured position, so it relies on the full rebind in removeItem to
                    // keep later listeners accurate.
                    removeItem(position)
                }
            }
        }
    }


    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val info = mediaList[position]
        if (mediaList[position] == null) return
        val thumb = info.thumb
        // Tries sources in order: an existing thumb file, then the default drawable when the path
        // is empty or missing, otherwise the media file itself.
        if (!StringUtils.isEmpty(thumb) && FileUtil.isFileExist(thumb)) {
            AxisCenter.getService(IImageService::class.java)?.universalLoadUrl(info.thumb, holder.getThumbnailView(), R.drawable.bg_default_video, false, false, ImageCacheConfig(false, DiskCacheStrategy.RESOURCE), false, -1)
        } else if (StringUtils.isEmpty(info.path) || !FileUtil.isFileExist(info.path)) {
            holder.getThumbnailView().setImageResource(R.drawable.bg_default_video)
        } else {
            AxisCenter.getService(IImageService::class.java)?.universalLoadUrl(info.path, holder.getThumbnailView(), R.drawable.bg_default_video, false, false, ImageCacheConfig(false, DiskCacheStrategy.RESOURCE), false, -1)
        }
        val isSelected = listener.isSelected(info.path)
        if (isSelected) {
            holder.getSelectView().visibility = View.VISIBLE
            holder.getSelectView().setImageResource(R.drawable.bg_item_video_select)
            holder.getThumbnailView().clearColorFilter()
            val index = listener.getSelectedIndex(info.path)
            if (index != 0) {
                holder.getIndexView().typeface = typeface
                holder.getIndexView().visibility = View.VISIBLE
                holder.getIndexView().text = "$index"
            }
        } else {
            holder.getIndexView().visibility = View.GONE
            holder.getSelectView().setImageResource(R.drawable.bg_item_video_unselect)
            if (countItems() >= maxCount) {
                holder.getThumbnailView().setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
                holder.getSelectView().visibility = View.INVISIBLE
            } else {
                holder.getThumbnailView().clearColorFilter()
                holder.getSelectView().visibility = View.VISIBLE
            }
        }
        // info.time is divided by 1000 and rounded before formatting. Example: 65400 becomes 65.
        holder.getTimeView().text = TimeFormatUtils.formatDuration(Math.round(info.time / 1000F))
        holder.getTimeView().visibility = if (listener.isTimeVisible()) View.VISIBLE else View.INVISIBLE
        // Unlike the payload path, a missing file here is removed without first calling
        // onSelectedClick, even if it was selected.
        holder.getThumbnailView().setOnClickListener {
            MLog.info("PhotoLocalFragment", " OnClick path=${info.path}")
            if (BasicFileUtils.isFileExisted(info.path)) {
                if (isSelected) {
                    listener.onSelectedClick(info.path, position, null)
                } else {
                    listener.onUnselectedClick(info.path, info.time, position)
                }
            } else {
                listener.onMissingFile()
                removeItem(position)
            }
        }
    }

    /**
     * notifyDataSetChanged after notifyItemRemoved rebinds every holder, which refreshes the
     * positions captured in click listeners.
     */
    fun removeItem(index: Int) {
        mediaList.removeAt(index)
        notifyItemRemoved(index)
        notifyDataSetChanged()
    }

    /**
     * Callbacks through which the adapter reads selection state by path and reports taps.
     */
    interface LocalItemListener {
        /**
         * 是否选中
         */
        fun isSelected(path: String): Boolean

        /**
         * 获取选中的序号
         */
        fun getSelectedIndex(path: String): Int

        /**
         * This adapter always passes null for suggestSelect.
         */
        fun onSelectedClick(path: String, index: Int, suggestSelect: MutableIterator<LocalMediaInfo>?)

        /**
         * time is the item's raw info.time value.
         */
        fun onUnselectedClick(path: String, time: Long, position: Int)

        /**
         * Read only during a full bind; payload binds leave the duration's visibility unchanged.
         */
        fun isTimeVisible(): Boolean

        /**
         * Called before the adapter removes the missing item from mediaList.
         */
        fun onMissingFile()
    }

}
