/*
 * Backs a RecyclerView list of material effects, one row per MaterialItemInfo, where each adapter
 * position is one above the data index. selectPosition moves the selected flag, then either
 * reports the data as ready through the listener or starts downloadMaterial. downloadMaterial
 * streams progress from the download manager and refreshes the row with payload 1. convert does a
 * full bind when no payload came and only toggles row visibility for payload 2. Any other payload
 * refreshes the download widgets, or only toggles visibility while hideUnselected is set. Download
 * subscriptions are kept in one CompositeDisposable until clearDisposables is called.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bytedance.bdtracker.NetworkTypeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.commonutil.util.DensityUtil2
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.report.VESrvMgr
import com.yy.mobile.http.download.DownloadMgr
import com.yy.mobile.http.download.FileInfo
import tv.athena.klog.api.KLog

class MaterialEffectAdapter(private val context: Context, list: MutableList<MaterialItemInfo>) :
    BaseQuickAdapter<MaterialItemInfo, ExtendViewHolder>(R.layout.ve_effect_item, list) {

    var listener : EffectSelectListener? = null
    /**
     * When true, partial binds hide every row except the one at the selected data index plus one;
     * full binds ignore this flag.
     */
    var hideUnselected = false

    private val imageSize = DensityUtil2.dpToPx(60f)
    /**
     * Holds every download subscription so that clearDisposables can stop all pending progress
     * callbacks at once.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    companion object {
        private const val TAG = "MaterialEffectAdapter"
    }


    interface EffectSelectListener {
        fun onItemClick(position: Int)

        fun onDataReady(items: List<MaterialItemInfo>)
    }

    init {
        // Re-derives state from the stored material, so an item passed in as DOWNLOADING is reset
        // to NONE unless its material reports that it is downloaded.
        data.forEach{
            // 已经下载过
            if (it.materialItem.isDownloaded) {
                it.progress = 1f
                it.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
            } else {
                it.progress = 0f
                it.downloadState = MaterialItemInfo.DownloadState.NONE
            }
        }
    }

    /**
     * Returns the data index of the first selected item; with none selected it returns 1, which
     * convert turns into adapter position 2.
     */
    fun getSelectedIndex(): Int {
        data.forEachIndexed { index, info ->
            if (info.selected) {
                return index
            }
        }
        return 1
    }

    fun clearDisposables() {
        disposables.clear()
    }

    override fun createBaseViewHolder(view: View?): ExtendViewHolder {
        return ExtendViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        // convert receives no payloads, so they are stored on the holder before the base class
        // calls it.
        holder.payloads = payloads
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun convert(helper: ExtendViewHolder?, item: MaterialItemInfo?) {
        if (helper?.payloads?.size ?: 0 > 0) {
            val payload = helper?.payloads?.getOrNull(0)
            // Payload 2 is a visibility-only refresh: the row stays visible only if it is the
            // selected one, for example with data index 3 selected only adapter position 4 shows.
            if (payload == 2) {
                val layoutPosition = helper!!.layoutPosition
                if (hideUnselected && layoutPosition != getSelectedIndex() + 1) {
                    helper.itemView?.visibility = View.INVISIBLE
                } else {
                    helper.itemView?.visibility = View.VISIBLE
                }
                return

            } else {
                // Other payloads leave the preview image alone; while hideUnselected is set they
                // only apply the same show-the-selected-row rule and skip the download widgets.
                if (hideUnselected) {
                    val layoutPosition = helper?.layoutPosition
                    if (layoutPosition != null && layoutPosition == getSelectedIndex() + 1 ) {
                        helper?.itemView?.visibility = View.VISIBLE
                    } else {
                        helper?.itemView?.visibility = View.INVISIBLE
                    }
                    return
                }
                // bind the download button and effect_filter_img
                helper?.itemView?.visibility = View.VISIBLE

                // Only the download button and the filter overlay change visibility here; the
                // spinner's own visibility is set by its start or stop call.
                helper?.setVisible(R.id.ve_effect_record_download_img, item?.downloadState == MaterialItemInfo.DownloadState.NONE)
                helper?.setVisible(R.id.ve_effect_record_filter_img, item?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING)

                when (item?.downloadState) {
                    MaterialItemInfo.DownloadState.NONE -> {
                        helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.stop()
                    }
                    MaterialItemInfo.DownloadState.DOWNLOADING -> {
                        helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.start()
                    }
                    MaterialItemInfo.DownloadState.DOWNLOADED -> {
                        helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.stop()
                    }
                }
            }

        } else {

            // full bind without payloads
            helper?.getView<ImageView>(R.id.ve_effect_record_img)?.apply {
                Glide.with(this@MaterialEffectAdapter.context)
                        .load(item?.materialItem?.previewImgUrl)
                        .override(imageSize, imageSize)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_default)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(this)
            }

            // Each state sets all three widgets explicitly, so a recycled holder does not keep the
            // previous row's widgets.
            when (item?.downloadState) {
                MaterialItemInfo.DownloadState.NONE -> {
                    helper?.setVisible(R.id.ve_effect_record_download_img, true)
                    helper?.setVisible(R.id.ve_effect_record_download_progress, false)
                    helper?.setVisible(R.id.ve_effect_record_filter_img, false)
                    helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.stop()
                }

                MaterialItemInfo.DownloadState.DOWNLOADING -> {
                    helper?.setVisible(R.id.ve_effect_record_download_img, false)
                    helper?.setVisible(R.id.ve_effect_record_download_progress, true)
                    helper?.setVisible(R.id.ve_effect_record_filter_img, true)

                    helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.start()
                }

                MaterialItemInfo.DownloadState.DOWNLOADED -> {
                    helper?.setVisible(R.id.ve_effect_record_download_img, false)
                    helper?.setVisible(R.id.ve_effect_record_download_progress, false)
                    helper?.setVisible(R.id.ve_effect_record_filter_img, false)
                    helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.stop()
                }
            }
        }


        // The listener receives the adapter position, which is the data index plus one.
        helper?.itemView?.setOnClickListener {
            listener?.onItemClick(helper.layoutPosition)
        }
    }

    /**
     * Ignores payload semantics beyond sending 1; if nothing is selected, oldPos stays -1, no item
     * is cleared and only adapter position 0 is refreshed.
     */
    fun selectPosition(newPos: Int) {
        // Takes the last selected index if several items are flagged; -1 means none is selected.
        var oldPos = -1
        data.forEachIndexed { index, info ->
            if (info.selected) {
                oldPos = index
            }
        }

        if (oldPos == newPos) {
            return
        }

        // adapter positions are offset by one from data indices
        data.getOrNull(oldPos)?.selected = false
        notifyItemChanged(oldPos + 1, 1)

        data.getOrNull(newPos)?.selected = true
        notifyItemChanged(newPos + 1, 1)

        // A downloaded item is ready at once; otherwise the download is started, and onDataReady
        // fires later from its completion callback if the item is still selected.
        data.getOrNull(newPos)?.let {
            if (it.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
                listener?.onDataReady(data)
            } else {
                downloadMaterial(it, newPos + 1)
            }
        }
    }

    fun downloadMaterial(item: MaterialItemInfo, position: Int) {
        // Repeated calls while a download runs or after it has finished are ignored, so this
        // method gives each item at most one active subscription.
        if (item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING) {
            return
        }

        if (item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
            return
        }

        // The -1 network type shows the no-network toast and leaves the item in NONE, so it can be
        // tried again.
        if (NetworkTypeUtils.getNetworkType() == -1) {
            VESrvMgr.getInstance().toastSrv?.error(context, R.string.str_null_network)
            return
        }

        KLog.e(TAG, "downloadMaterial")
        // State is set and the row refreshed before subscribing, so the spinner shows before the
        // first progress event arrives.
        item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
        item.progress = 0f
        notifyItemChanged(position, 1)

        // The download runs on the IO scheduler and results arrive on the main thread, where the
        // callbacks change item state and notify the adapter.
        disposables.add(DownloadMgr.getIns().downloadWithProgress(item.materialItem.resourceURL(), item.materialItem.resourcePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<FileInfo> {
                    override fun accept(info: FileInfo) {
                        // Completion switches the item to DOWNLOADED and reports the full data
                        // list only if the selection has not moved to another item meanwhile.
                        if (info.mIsDone) {
                            KLog.e(TAG, "download finished")
                            item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
                            item.progress = 1f

                            if (item.selected) {
                                listener?.onDataReady(data)
                            }
                        } else {
                            KLog.e(TAG, "download progress ${info.mProgress}")
                            item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
                            // Progress arrives as a percentage, so for example 45 becomes 0.45.
                            item.progress = (info.mProgress / 100f)
                        }

                        notifyItemChanged(position, 1)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        // A failed download returns to NONE, which the guards above let through,
                        // so selecting the item again retries it.
                        item.downloadState = MaterialItemInfo.DownloadState.NONE
                        item.progress = 0f
                        notifyItemChanged(position, 1)
                        throwable.printStackTrace()
                    }
                }))
    }
}
