/*
 * Binds MaterialItem rows into a horizontal list: thumbnail, name, download icon, a progress
 * overlay and a selected marker. The adapter stashes each bind's payloads on the ExtendViewHolder
 * before the base class calls convert. convert then either applies only the "selection" or
 * "progress" payload maps and returns, or does a full bind from the item's fields. loadMoreFail is
 * overridden to reset the base adapter's private loading state through reflection.
 */
package com.bi.minivideo.musicphotoalbum

import android.net.Uri
import android.view.View
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.pojo.MaterialItem
import com.bi.baseui.imageview.XuanCornerImageView
import com.bi.musicphotoalbum.R
import com.bytedance.bdtracker.NetworkUtils
import com.bytedance.bdtracker.AxisCenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import tv.athena.klog.api.KLog

class FilterListAdapter(list: MutableList<MaterialItem>) : BaseQuickAdapter<MaterialItem, FilterListAdapter.ExtendViewHolder>(R.layout.filter_list_item, list) {

    /**
     * Holds the payloads of the current bind, because the base class passes only the holder and
     * the item to convert.
     */
    class ExtendViewHolder(val view: View): BaseViewHolder(view) {
        var payloads: MutableList<Any>? = null
    }

    /**
     * An empty payload list means a full bind. The two-argument super call is what goes on to call
     * convert.
     */
    override fun onBindViewHolder(holder: ExtendViewHolder, positions: Int, payloads: MutableList<Any>) {
        holder.payloads = payloads
        super.onBindViewHolder(holder, positions)
    }

    /**
     * With no load-more view there is nothing to reset. Otherwise the superclass's private
     * mLoading is set back to false so another load can start, and the load-more view's status is
     * set to 1. Any reflection error is logged and ignored.
     */
    override fun loadMoreFail() {
        if (this.getLoadMoreViewCount() == 0) {
            return
        } else {
            try { // 利用反射修改源码的状态
                val mLoadingField = FilterListAdapter::class.java.superclass!!.getDeclaredField("mLoading")
                mLoadingField.isAccessible = true
                mLoadingField.set(this, false)

                val mLoadMoreField = FilterListAdapter::class.java.superclass!!.getDeclaredField("mLoadMoreView")
                mLoadMoreField.isAccessible = true
                val mLoadMoreView = mLoadMoreField.get(this)

                if (mLoadMoreView is LoadMoreView) {
                    mLoadMoreView?.setLoadMoreStatus(1)
                }

            } catch (e: Exception) {
                KLog.d("FilterListAdapter", "loadMoreFail", e)
            }

            // The load-more row is redrawn only when a context exists and the network is reported
            // available.
            if (this.mContext != null && NetworkUtils.isNetworkAvailable(this.mContext)) {
                notifyItemChanged(getLoadMoreViewPosition())
            }

            return
        }
    }

    /**
     * When payloads are present, only the changes they describe are applied and the method returns
     * early. Otherwise every view is rebound from the item.
     */
    override fun convert(holder: ExtendViewHolder?, item: MaterialItem?) {
        KLog.d("FilterListAdapter", "convert")
        if (holder?.payloads != null && holder.payloads!!.size > 0) {
            for (paload in holder.payloads!!) {
                // Each payload must be a map keyed by PAYLOAD_EVENT and PAYLOAD_PARAM, as built by
                // MaterialListFragment. Any other payload type fails this cast.
                val payloadMap = paload as Map<String, Any>
                val event = payloadMap["PAYLOAD_EVENT"]
                val param = payloadMap["PAYLOAD_PARAM"]
                if (event == "selection") {
                    holder.setVisible(R.id.selected_view, param as Boolean)
                } else if (event == "progress") {
                    val value = param as Int
                    val progressView: View = holder.getView(R.id.progress_view)
                    // The overlay covers the part not yet downloaded. For example, with a 200 px
                    // thumbnail and value 30, the height is 200*70/100 = 140.
                    if (value < 100) {
                        KLog.d("FilterListAdapter", "updating progress " + param)
                        val thumbnail: XuanCornerImageView = holder.getView(R.id.thumbnail)
                        progressView.visibility = View.VISIBLE
                        val params = progressView.layoutParams
                        params.height = (thumbnail!!.height * (100 - value)) / 100
                        progressView.layoutParams = params
                        KLog.d("FilterListAdapter", "progress view height " + params.height)
                    } else {
                        holder.setVisible(R.id.download_imageview, false)
                        progressView.visibility = View.INVISIBLE
                    }
                }
            }

            return
        }

        val thumbnail: XuanCornerImageView? = holder?.getView(R.id.thumbnail)
        if (item?.imgUrl() != null) {
            // URLs starting with "http" are loaded through the image service with a default
            // placeholder. Anything else is treated as a local URI.
            if (item.imgUrl().startsWith("http") && thumbnail != null) {
                val imageService = AxisCenter.getService(IImageService::class.java)
                if (imageService != null) {
                    imageService.universalLoadUrl(item.imgUrl(), thumbnail, R.drawable.music_album_material_default_img, -1)
                }
            } else {
                thumbnail?.setImageURI(null)
                thumbnail?.setImageURI(Uri.parse(item.imgUrl()))
            }
        }
        holder?.setText(R.id.filter_name_tv, item?.bi_name)
        val progressView: View? = holder?.getView(R.id.progress_view)
        if(item?.isDownloaded!!) {
            holder?.setVisible(R.id.download_imageview, false)
            progressView?.visibility = View.INVISIBLE
        } else {
            holder?.setVisible(R.id.download_imageview, true)
            // A progress of 0 leaves the overlay's visibility as it was and only sets its height.
            if(item.progress >= 1 && progressView != null) {
                progressView.visibility = View.VISIBLE
            }
            val params = progressView?.layoutParams
            if (params != null) {
                // This uses the same formula as the payload path. For example, a progress of 0
                // gives the full thumbnail height.
                params.height = (thumbnail!!.height * (100 - item.progress)) / 100
            }
        }
        holder?.setVisible(R.id.selected_view, item.selected)
    }
}
