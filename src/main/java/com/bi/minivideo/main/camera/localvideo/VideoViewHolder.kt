/*
 * Holds the four child views of one grid item of the local media list. On creation it sizes the
 * view stored as selectView into a square a quarter of the screen wide. The getters hand out those
 * views, with getSelectView and getThumbnailView each returning the other field.
 */
package com.bi.minivideo.main.camera.localvideo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.util.DisplayUtils
import com.dralavo.commonutil.util.DensityUtil2
import com.bi.minivideo.main.R
import com.yy.mobile.util.log.MLog

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * selectView is bound to video_thumbnail and thumbnailView to video_local_select, and the
     * getters below follow these fields rather than the id names.
     */
    private val selectView: ImageView = itemView.findViewById(R.id.video_thumbnail)!!
    private val timeView: TextView = itemView.findViewById(R.id.video_time)!!
    private val thumbnailView: ImageView = itemView.findViewById(R.id.video_local_select)!!
    private val indexView: TextView = itemView.findViewById(R.id.video_select_index)!!

    init {
        adjustThumbnailSize()
    }

    /**
     * 按屏幕宽度调整缩略图的宽高，每行4个
     */
    private fun adjustThumbnailSize() {
        val sw = DisplayUtils.getInstance().screenWidth
        // Four items per row with three gaps between them, the 2 dp gap of the grid: on a 1080 px
        // screen at 3x density each item is (1080 - 18) / 4 = 265 px.
        val itemSize = ((sw - DensityUtil2.dip2px(2f) * (4 - 1)) / 4).toInt()
        MLog.debug("LocalAdapter", "adjustAlignScreenWidth，w = " + itemSize)

        var layoutParams = selectView.layoutParams
        // Without existing params, a new square pair is created; otherwise, the height is set
        // first and then copied into the width, so both sides end up equal.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        } else {
            layoutParams.height = itemSize
            layoutParams.width = layoutParams.height
        }
        selectView.layoutParams = layoutParams
    }

    fun getSelectView(): ImageView {
        return thumbnailView
    }

    fun getIndexView(): TextView {
        return indexView
    }

    fun getThumbnailView(): ImageView {
        return selectView
    }

    fun getTimeView(): TextView {
        return timeView
    }
}
