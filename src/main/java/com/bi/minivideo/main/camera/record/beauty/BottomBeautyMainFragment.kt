/*
 * A bottom panel fragment that shows a horizontal list of beauty filters and intensity seek bars,
 * bound to a view model taken from the host activity. It listens on the event bus from onCreate to
 * onDestroy, and a filter-add event appends the item to the adapter while the list is idle.
 * onViewCreated runs the init steps in a fixed order, and showFragment and hideFragment add, show
 * or hide it with slide animations. Only hiding posts a visibility event, with false.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.filter.FilterModel
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterItemDecoration
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.bi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBinding
import com.bytedance.bdtracker.BeautyPanelVisibilityEvent
import com.bytedance.bdtracker.EventBus
import com.bytedance.bdtracker.FilterItemAddEvent
import tv.athena.annotation.MessageBinding
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class BottomBeautyMainFragment : Fragment() {

    companion object

    /**
     * Set in onCreateView and never cleared, so every access goes through a safe call.
     */
    private var binding: LayoutFragmentBottomBeautyMainBinding? = null
    /**
     * Scoped to the host activity, so it outlives this fragment's view; it stays null if no
     * activity is attached when onViewCreated runs.
     */
    private var viewModel: BottomBeautyMainViewModel? = null

    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = LayoutFragmentBottomBeautyMainBinding.inflate(inflater, container, false)
    }

    private var adapter: BeautyFilterRecyclerViewAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private fun adjustLegacyMargins() {
        // On API 22 and below the seek bars wrap their height; the intensity bar also gets a bottom margin.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Only the intensity bar gets a bottom margin: 12 dp, which is 24 px at density 2.0.
            setSeekBarMargin(binding?.intensitySeekBar, dpToPx(12f))
            // A margin of 0 leaves the existing bottom margin as it is and only switches the
            // height to wrap content.
            setSeekBarMargin(binding?.smoothSeekBar, 0)
            setSeekBarMargin(binding?.whitenSeekBar, 0)
            setSeekBarMargin(binding?.skinSeekBar, 0)
        }
    }

    private fun setSeekBarMargin(seekBar: SeekBar?, bottomMarginPx: Int) {
        val seek = seekBar ?: return
        // Params without margins are skipped rather than replaced.
        val lp = seek.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (bottomMarginPx > 0) {
            lp.bottomMargin = bottomMarginPx
        }
        // Reassigning the params object is what makes the view request a new layout.
        seek.layoutParams = lp
    }

    /**
     * Uses the application context's display metrics and truncates: 12 dp at density 2.625 is
     * 31.5, which gives 31 px.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                RuntimeInfo.sAppContext.resources.displayMetrics).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans the fragment's whole lifecycle, not just its view's, which is why the
        // handler checks isAdded and the list.
        EventBus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflateBinding(inflater, container, savedInstanceState)

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.removeObserver(this)
    }

    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: FilterItemAddEvent) {
        KLog.i("BottomBeautyMainFragment", "onFilterItemAdd")
        if (isAdded) {
            val list = binding?.filterList

            // While the list is missing or scrolling, the event is dropped, not queued.
            if (list == null || list.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            } else {
                KLog.i("BottomBeautyMainFragment", "onFilterItemAdd success")
                // The size before the add is the index of an appended item: with 5 items, the new
                // one is notified at position 5.
                val originSize = adapter?.getListSize()

                adapter?.addItem(filterItemAddEvent.item)

                // If there is no adapter, originSize is null and no notification is sent.
                originSize?.let {
                    try {
                        // A failure here is logged and swallowed, so the event bus never sees it.
                        adapter?.notifyItemInserted(it)
                    } catch (throwable: Throwable) {
                        KLog.e("BottomBeautyMainFragment", "cause=" + throwable.cause + ", message=" + throwable.message)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model must exist first, because initViews passes it to the adapter and
        // bindViewModel binds it.
        initViewModel()
        initParams()
        // init base component view
        initViews()
        bindViewModel()
        initObservers()
        initListeners()
        initData()
    }

    protected fun initViewModel() {
        activity?.run {
            viewModel = ViewModelProviders.of(this).get(BottomBeautyMainViewModel::class.java)
        }
    }

    protected fun initParams() {

    }

    protected fun initViews() {
        adapter = BeautyFilterRecyclerViewAdapter(viewModel)

        adapter?.run {
            // Starts from the filter items held by the FilterModel singleton.
            setList(FilterModel.getInstance().filterItems)
        }

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding?.run {
            filterList?.adapter = adapter
            filterList?.layoutManager = layoutManager

            filterList?.addItemDecoration(BeautyFilterItemDecoration(dpToPx(20f), dpToPx(10f), dpToPx(10f)))

            filterList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })

            // Tapping the empty space below the panel hides it through the activity's fragment
            // manager.
            bottomSpace?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (activity?.supportFragmentManager != null) {
                        hideFragment(activity!!.supportFragmentManager)
                    }
                }
            })
        }

        adjustLegacyMargins()
    }

    protected fun initObservers() {

    }

    protected fun bindViewModel() {
        // A lifecycle owner is needed for LiveData bound in the layout to update the views.
        binding?.lifecycleOwner = this
        // Without an activity-scoped view model, the layout gets a new, separate instance.
        binding?.setViewModel(viewModel ?: BottomBeautyMainViewModel())
    }

    protected fun initListeners() {

    }

    protected fun initData() {

    }

    /**
     * Returns true only when a transaction was committed, and false when the panel is already
     * visible; commitNow applies the add or show before returning.
     */
    fun showFragment(fragmentManager: FragmentManager, @IdRes containerViewId: Int) : Boolean {
        if (!isAdded) {
            KLog.i("BottomBeautyMainFragment", "add")
            val transaction = fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
            transaction.add(containerViewId, this, "BottomBeautyMainFragment").commitNowAllowingStateLoss()
            return true
        } else if (isHidden) {
            KLog.i("BottomBeautyMainFragment", "show")
            val transaction = fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
            transaction.show(this).commitNowAllowingStateLoss()
            return true
        }

        return false
    }

    /**
     * Unlike show, the hide is committed asynchronously, so the event below may be posted before
     * the fragment is actually hidden.
     */
    fun hideFragment(fragmentManager: FragmentManager) : Boolean {
        if (isAdded && !isHidden) {
            KLog.i("BottomBeautyMainFragment", "hide")
            val transaction = fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
            transaction.hide(this).commitAllowingStateLoss()
            EventBus.post(BeautyPanelVisibilityEvent(false))
            return true
        }

        return false
    }
}
