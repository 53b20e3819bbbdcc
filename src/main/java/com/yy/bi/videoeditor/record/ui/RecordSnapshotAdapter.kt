/*
 * RecyclerView adapter that shows one snapshot image per string with a 1-based index label, using
 * item_effect_record by default. setNewData first counts the non-empty strings, and convert gives
 * the row whose position equals that count a selected placeholder while the image loads through
 * IImageService.
 */
package com.yy.bi.videoeditor.record.ui

import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.bytedance.bdtracker.AxisCenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R

class RecordSnapshotAdapter(layoutResId: Int, data: List<String>?)
    : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    constructor(data: List<String>?) : this(R.layout.item_effect_record, data)

    constructor() : this(R.layout.item_effect_record, arrayListOf())

    /**
     * Number of non-empty strings in the last list passed to setNewData; convert compares row
     * positions with it.
     */
    var snapshotCount = 0
        private set

    override fun setNewData(data: MutableList<String>?) {
        // Recounted before super.setNewData so that rows bound afterwards see the new count; a
        // null list leaves the count at 0.
        snapshotCount = 0
        data?.forEach {
            if (it != "") {
                snapshotCount++
            }
        }
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<ImageView>(R.id.snapshot_img)?.let {

            // E.g. with three non-empty items, the row at position 3 (the fourth) gets the
            // selected placeholder and every other row gets the unselected one.
            val placeHolder = if (helper.layoutPosition == snapshotCount) {
                R.drawable.ve_effect_record_img_seleted
            } else {
                R.drawable.ve_effect_record_img_unseleted
            }

            AxisCenter.getService(IImageService::class.java)?.universalLoadUrl(item!!, it, placeHolder, false, false, 2)

            if (item?.startsWith("") == true) {
                helper.setVisible(R.id.snapshot_index, true)
            } else {
                helper.setVisible(R.id.snapshot_index, false)
            }
        }

        // The label text is the 1-based position, e.g. "1" for the first row.
        helper?.setText(R.id.snapshot_index, "${helper.layoutPosition + 1}")
    }
}
