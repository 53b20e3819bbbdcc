/*
 * Binds each selected LocalInfo to one row of a horizontal strip: a thumbnail loaded from the
 * item's path through the image service, a duration label that is hidden for type 1, and click
 * handlers on the row and on the delete icon. Clicks are not handled here. They go to the single
 * listener set on the adapter, so the adapter never changes its own data when a row is removed.
 */
package com.bi.minivideo.main.camera.localvideo

import android.view.View
import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageCacheConfig
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.utils.TimeFormatUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.bdtracker.AxisCenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VideoSelectAdapter(data: MutableList<LocalInfo>) : BaseQuickAdapter<LocalInfo, BaseViewHolder>(R.layout.fragment_video_selected_bottom_item, data) {

    interface OnItemActionListener {
        fun onItemRemove(position: Int, info: LocalInfo)

        fun onImageItemClick(pos: Int, info: LocalInfo)

        fun onVideoItemClick(pos: Int, info: LocalInfo)
    }

    /**
     * Stays null until the owner sets it; with no listener, clicks on the row and delete icon do
     * nothing.
     */
    var listener: OnItemActionListener? = null

    override fun convert(helper: BaseViewHolder?, item: LocalInfo?) {
        item?.let {
            helper?.getView<ImageView>(R.id.select_img)?.let {
                // If no image service is registered, the safe call skips loading and the row keeps
                // whatever image it had.
                AxisCenter.getService(IImageService::class.java)?.universalLoadUrl(
                        item.path,
                        it,
                        R.drawable.input_multi_image_item_placeholder,
                        false,
                        false,
                        ImageCacheConfig(false, DiskCacheStrategy.RESOURCE),
                        false,
                        -1)
            }
            // 类型 1 为图片，不显示时长
            if(item.type == 1){
                helper?.setVisible(R.id.video_time, false)
            } else {
                helper?.setVisible(R.id.video_time, true)
            }

            // The length shown is the clip range when clipInfo is set, otherwise the whole
            // durationMs, divided by 1000 and rounded. For example, clipStart 1500 and clipEnd
            // 6200 give 4.7, shown as 5; no clipInfo and a durationMs of 12340 give 12. The text
            // is also set for images, where it is only hidden.
            helper?.setText(R.id.video_time, TimeFormatUtils.formatDuration(Math.round(((item.clipInfo?.clipEnd
                    ?: item.durationMs) - (item.clipInfo?.clipStart
                    ?: 0)) / 1000f)))

            // Listeners are rebuilt on every bind and capture this item. The position comes from
            // layoutPosition when the click happens, so it follows rows that later inserts or
            // removals have shifted. Type 2 goes to the video callback and every other type goes
            // to the image callback.
            helper?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // 类型 2 为视频
                    if(item.type == 2){
                        listener?.onVideoItemClick(helper.layoutPosition, item)
                    } else {
                        listener?.onImageItemClick(helper.layoutPosition, item)
                    }
                }

            })
            helper?.getView<ImageView>(R.id.select_del)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener?.onItemRemove(helper.layoutPosition, item)
                }

            })
        }
    }

}
