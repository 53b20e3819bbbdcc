/*
 * Shows the items in the shared MultiClipViewModel's timelineInfos as a bottom strip, with a
 * confirm button that continues the flow in the hosting activity. The adapter starts from the
 * list's current value, then an observer compares each new list with the adapter's row count. From
 * that it decides whether one row was added, one was removed or nothing changed, and patches the
 * adapter to match. When the list turns empty or non-empty, the root view's height is animated
 * between 60 and 150 dp, and the adapter is refreshed around the expand animation through this
 * fragment's Animator callbacks.
 */
package com.bi.minivideo.main.camera.localvideo

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bi.minivideo.utils.ClickThrottle
import com.bytedance.bdtracker.LocalVideoRemoveEvent
import com.bytedance.bdtracker.Sly
import com.yy.mobile.util.FileUtil
import com.bi.baseui.utils.ToastUtils
import com.dralavo.commonutil.util.DensityUtil2
import com.yy.bi.videoeditor.ImagePreviewActivity
import com.yy.bi.videoeditor.VideoPreviewActivity
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class VideoSelectFragment : BaseLinkFragment(), Animator.AnimatorListener {

    private lateinit var rootView: View

    /**
     * This ViewModel is scoped to the activity, so every fragment in the same activity sees the
     * same timelineInfos.
     */
    private var viewModel: MultiClipViewModel? = null

    private var adapter: VideoSelectAdapter? = null

    /**
     * It starts false, and expand sets it to true. So the first empty list does nothing, and the
     * first non-empty list animates the strip open.
     */
    private var isCollapsed = false

    /**
     * Holds the current height animation so the next expand, the next collapse or onDestroy can
     * cancel it first.
     */
    private var animator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.full_screen_translucent_fragment_dialog)).inflate(R.layout.fragment_video_local_choose, null)
        return rootView
    }

    override fun onDestroy() {
        // Cancel runs before the listeners are removed, so a running expand animation still
        // reports cancel and end here. Its delayed refresh may already be queued by then.
        super.onDestroy()
        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must come first, because bindEvents reads the viewModel and adapter that it
        // creates.
        initViews()
        bindEvents()
    }

    private fun initViews() {
        viewModel = ViewModelProviders.of(activity!!).get(MultiClipViewModel::class.java)
        rootView?.findViewById<TextView>(R.id.choose_tips)?.text = getString(R.string.local_video_tab_tips)
        rootView?.findViewById<RecyclerView>(R.id.local_selected_recyclerview)?.let {
            it.setHasFixedSize(true)
            it.layoutManager = CenterLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter starts empty and is filled below from the list's current value, so row
            // counts line up before the observer first runs.
            adapter = VideoSelectAdapter(mutableListOf())
            adapter?.listener = object : VideoSelectAdapter.OnItemActionListener {
                override fun onItemRemove(position: Int, info: LocalInfo) {
                    // The adapter is not touched here; rows change only when timelineInfos changes
                    // and the observer in bindEvents reconciles them.
                    Sly.postMessage(LocalVideoRemoveEvent(info, adapter?.data))
                }

                override fun onVideoItemClick(pos: Int, info: LocalInfo) {
                    // The file is checked at click time; if the path no longer exists, a toast is
                    // shown instead of the preview.
                    if (FileUtil.isFileExist(info.path)) {
                        VideoPreviewActivity.start(it.context, info.path)
                    } else {
                        ToastUtils.showToast(R.string.str_error_for_file_no_exist)
                    }
                }

                override fun onImageItemClick(pos: Int, info: LocalInfo) {
                    if (FileUtil.isFileExist(info.path)) {
                        ImagePreviewActivity.start(it.context, info.path)
                    } else {
                        ToastUtils.showToast(R.string.str_error_for_file_no_exist)
                    }
                }

            }
            it.adapter = adapter
            it.itemAnimator = DefaultItemAnimator()
            viewModel?.run {
                // This seeds the rows. When observe then delivers the same list, the sizes are
                // equal and the redo branch returns, so no rows are duplicated.
                timelineInfos?.value?.let { adapter?.addData(it) }
            }
        }
    }

    private fun bindEvents() {
        viewModel?.run {
            timelineInfos?.observe(this@VideoSelectFragment, Observer<ArrayList<LocalInfo>> {
                it?.let {
                    val hasSelected = it.size >= 1
                    // Fully opaque text when at least one item is selected, and the same color at
                    // half alpha when none is.
                    rootView?.findViewById<TextView>(R.id.local_confirm_text)?.isSelected = hasSelected
                    if (hasSelected) {
                        rootView?.findViewById<TextView>(R.id.local_confirm_text)?.setTextColor(0xFF1C1C1C.toInt())
                    } else {
                        rootView?.findViewById<TextView>(R.id.local_confirm_text)?.setTextColor(0x801C1C1C.toInt())
                    }
                    // These are computed before any row is changed. For example, 3 rows and a list
                    // of 2 is an undo, a list of 4 is an add, and a list of 3 is a redo.
                    val isUndo = it.size < adapter?.itemCount ?: 0
                    val isAdd = it.size > adapter?.itemCount ?: 0
                    val isRedo = it.size == adapter?.itemCount ?: 0
                    // The guards inside expand and collapse turn repeated calls into no-ops, so
                    // this can run on every change.
                    if(it.isEmpty()){
                        collapse()
                    }else{
                        expand()
                    }

                    if (it.size == 0) {
                        // The count is taken before clearing, so the removal notice covers every
                        // row that was shown.
                        val count = adapter?.itemCount ?: 0
                        adapter?.run { this.data.clear() }
                        adapter?.notifyItemRangeRemoved(0, count)
                        return@Observer
                    }
                    // 如果是redo不作处理
                    if (isRedo) {
                        return@Observer
                    }
                    when {
                        // Exactly one row is appended per callback, namely the list's last
                        // element.
                        isAdd -> // redo or add
                            adapter?.addData(it.last())
                        // This finds the first position where the list's path differs from the
                        // adapter row at the same index and removes that row. For example, rows
                        // [a,b,c] and list [a,c] remove index 1. If nothing differs, as with rows
                        // [a,b,c] and list [a,b], the removed item was at the end, so the last row
                        // goes.
                        isUndo ->{
                            // undo
                            val iterator = it.iterator()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                val index = it.indexOf(next)
                                if (next.path != adapter?.data?.get(index)?.path) {
                                    adapter?.remove(index)
                                    return@Observer
                                }
                            }
                            adapter?.remove(adapter?.itemCount!! - 1)
                        }
                    }
                    // This scrolls to the newest item after an add or an end removal. A mid-list
                    // removal has already returned above, so it does not scroll.
                    if (it.size > 0) {
                        rootView?.findViewById<RecyclerView>(R.id.local_selected_recyclerview)?.smoothScrollToPosition(it.size - 1)
                    }
                }
            })
        }
        rootView?.findViewById<TextView>(R.id.local_confirm_text)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps that ClickThrottle treats as double clicks are ignored.
                if (ClickThrottle.isDoubleClick()) {
                    return
                }
                if ((adapter?.itemCount ?: 0) == 0) {
                    ToastUtils.showToast(R.string.select_local_video_min_msg)
                }
                (activity as? VideoLocalActivity)?.onNextClick()
            }

        })
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // The refresh runs 200 ms after the expand animation ends, so rows are bound again once
        // the final height has settled.
        YYTaskExecutor.postToMainThread( {
            adapter?.notifyDataSetChanged()
        }, 200L)

    }

    override fun onAnimationCancel(animation: Animator) {
        adapter?.notifyDataSetChanged()
    }

    override fun onAnimationStart(animation: Animator) {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Animates the root height from 60 dp to 150 dp over 150 ms, linearly, writing each frame into
     * the root's layout params. The previous animator is cancelled and stripped of listeners
     * first, so two animations never compete. Only this animator is registered with the fragment's
     * Animator callbacks.
     */
    private fun expand() {
        if (isCollapsed) return
        isCollapsed = true
        rootView?.run {
            val layoutParams = this.layoutParams
            var startHeight = DensityUtil2.dpToPx(60F)
            var endHeight = DensityUtil2.dpToPx(150F)
            animator?.cancel()
            animator?.removeListener(this@VideoSelectFragment)
            animator?.removeAllListeners()
            val valueAnimator = ValueAnimator.ofInt(startHeight, endHeight)
            valueAnimator.duration = 150
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                setLayoutParams(layoutParams)
            }
            valueAnimator.addListener(this@VideoSelectFragment)
            valueAnimator.start()
            animator = valueAnimator
        }
    }

    /**
     * This is the reverse of expand, from 150 dp back to 60 dp. No listener is added, so
     * collapsing does not trigger the adapter refreshes in the Animator callbacks.
     */
    private fun collapse() {
        if (!isCollapsed) return
        isCollapsed = false
        rootView?.run {
            val layoutParams = this.layoutParams
            var startHeight = DensityUtil2.dpToPx(150F)
            var endHeight = DensityUtil2.dpToPx(60F)
            animator?.cancel()
            animator?.removeListener(this@VideoSelectFragment)
            animator?.removeAllListeners()
            val valueAnimator = ValueAnimator.ofInt(startHeight, endHeight)
            valueAnimator.duration = 150
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                setLayoutParams(layoutParams)
            }
            valueAnimator.start()
            animator = valueAnimator
        }
    }
}
