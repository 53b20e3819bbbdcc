/*
 * Shows a bottom panel with a horizontal, scrollable list of filter items taken from FilterModel,
 * and lets the host add, show or hide it with slide animations. onViewCreated runs the setup steps
 * in a fixed order: the activity-scoped view model is fetched first, so the adapter built in
 * initViews and the layout binding set in bindViewModel both receive it. From onCreate to
 * onDestroy the fragment is subscribed to Sly, which delivers FilterItemAddEvent messages to
 * onFilterItemAdd; that method appends the item to the adapter. Tapping the top mask hides the
 * panel and, inside EditActivity, shows the bottom entry again.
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
import com.bi.minivideo.main.camera.edit.EditActivity
import com.bi.minivideo.main.camera.filter.FilterModel
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterItemDecoration
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.bi.minivideo.main.databinding.LayoutFragmentBottomFilterBinding
import com.bytedance.bdtracker.FilterItemAddEvent
import com.bytedance.bdtracker.Sly
import tv.athena.annotation.MessageBinding
import tv.athena.util.RuntimeInfo

class BottomFilterFragment : Fragment() {

    private var binding: LayoutFragmentBottomFilterBinding? = null
    private var viewCache: HashMap<Any, Any>? = null
    private var viewModel: BottomBeautyMainViewModel? = null

    private var adapter: BeautyFilterRecyclerViewAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    protected fun initViewModel() {
        activity?.run {
            // The provider is keyed on the activity, so every fragment of that activity that asks
            // for BottomBeautyMainViewModel gets the same instance; with no activity attached,
            // viewModel stays null.
            viewModel = ViewModelProviders.of(this).get(BottomBeautyMainViewModel::class.java)
        }
    }

    protected fun bindViewModel() {
        // Setting the lifecycle owner lets LiveData used in the layout refresh only while this
        // fragment is active.
        binding?.setLifecycleOwner(this)
        // If no activity view model exists, a fresh one that nothing else shares is bound, so the
        // layout never gets null.
        binding?.setViewModel(viewModel ?: BottomBeautyMainViewModel())
    }

    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = LayoutFragmentBottomFilterBinding.inflate(inflater, container, false)
    }

    // 在 Android 5.1 及以下的设备上给 seekbar 设置底部边距
    private fun adjustBarMargin(){
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            // 12 dp is converted with the app's display metrics, so at density 2.0 the margin is
            // 24 px.
            setBarBottomMargin(binding?.filterSeekBar, 12f.dpToPx())
        }
    }

    /**
     * Forces wrap_content height and sets the bottom margin only when it is positive. Layout
     * params that are not margin params are left untouched. Assigning layoutParams again is what
     * makes the bar lay itself out with the new values.
     */
    private fun setBarBottomMargin(bar: SeekBar?, bottomMargin: Int) {
        bar?.layoutParams?.let { layoutParams ->
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
                if (bottomMargin > 0)
                    it.bottomMargin = bottomMargin
                bar?.layoutParams = it
            }
        }
    }

    fun Float.dpToPx(): Int {
        // applyDimension multiplies by the screen density, and toInt truncates, so 10 dp at
        // density 2.625 is 26.25, which becomes 26 px.
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
                RuntimeInfo.sAppContext.resources.displayMetrics)
        return value.toInt()
    }

    protected fun initParams() {
    }

    protected fun initViews() {
        // Needs initViewModel to have run first; otherwise the adapter receives a null view model.
        adapter = BeautyFilterRecyclerViewAdapter(viewModel)
        // Uses the singleton's current items; items added later arrive through onFilterItemAdd.
        adapter?.setList(FilterModel.getInstance().filterItems)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.run {
            filterRecyclerView?.adapter = adapter
            filterRecyclerView?.layoutManager = layoutManager
            filterRecyclerView?.addItemDecoration(BeautyFilterItemDecoration(20f.dpToPx(), 10f.dpToPx(), 10f.dpToPx()))
            filterRecyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })

            topTransparentMask?.setOnClickListener {
                // 隐藏当前面板
                activity?.run {
                    supportFragmentManager?.run {
                        // hideFragment returns false when the panel is not added or already
                        // hidden, so showBottomEntry runs only after a real hide.
                        if (hideFragment(this) && this@BottomFilterFragment.activity is EditActivity) {
                            (this@BottomFilterFragment.activity as EditActivity).showBottomEntry()
                        }
                    }
                }
            }
        }

        adjustBarMargin()
    }

    protected fun initListeners() {
    }

    protected fun initData() {
    }

    protected fun initObservers() {
    }

    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: FilterItemAddEvent) {
        tv.athena.klog.api.KLog.c("BottomFilterFragment", "onFilterItemAdd")
        // Nothing happens while the fragment is detached, and the list is changed only when it is
        // not scrolling. An event that arrives mid-scroll adds nothing.
        if(isAdded){
            if(binding?.filterRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE){
                tv.athena.klog.api.KLog.c("BottomFilterFragment", "onFilterItemAdd success")
                // The size read before addItem is used as the insert position, so with 5 items the
                // call is notifyItemInserted(5), which matches an append at the end.
                var oldSize = adapter?.getListSize()
                adapter?.addItem(filterItemAddEvent.item)
                oldSize?.let {
                    // Any Throwable from the notify call is logged instead of thrown, so it does
                    // not escape the message handler.
                    try {
                        adapter?.notifyItemInserted(it)
                    } catch (e: Throwable) {
                        tv.athena.klog.api.KLog.a("BottomFilterFragment", "cause=${e.cause}, message=${e.message}")
                    }
                }


            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription spans the whole fragment lifetime, not just the view's, so events can
        // arrive while no view exists.
        Sly.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflateBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始View对应的ViewModel
        initViewModel()
        // 初始化参数
        initParams()
        // 初始化View控件
        initViews()
        // 绑定ViewModel
        bindViewModel()
        initListeners()
        initObservers()
        initData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
    }

    /**
     * @return 是否成功设置为dis
     */
    fun hideFragment(fragmentManager: FragmentManager): Boolean {
        // Only a fragment that is added and visible is hidden. commitNowAllowingStateLoss applies
        // the change at once and does not throw if the activity state is already saved.
        if (isAdded && !isHidden) {
            tv.athena.klog.api.KLog.c("BottomFilterFragment", "hide")
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                .hide(this@BottomFilterFragment)
                .commitNowAllowingStateLoss()


            return true
        }

        return false
    }

    fun showFragment(fragmentManager: FragmentManager, @IdRes containerId: Int): Boolean {
        // There are three outcomes. The first call adds the fragment to containerId under its tag,
        // a hidden fragment is shown again, and a fragment that is already visible is left alone
        // and the call returns false.
        if (!isAdded) {
            tv.athena.klog.api.KLog.c("BottomFilterFragment", "add")
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                .add(containerId, this@BottomFilterFragment, "BottomFilterFragment")
                .commitNowAllowingStateLoss()
            return true
        } else if (isHidden) {
            tv.athena.klog.api.KLog.c("BottomFilterFragment", "show")
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                .show(this@BottomFilterFragment)
                .commitNowAllowingStateLoss()

            return true
        }

        return false
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
    }

}
