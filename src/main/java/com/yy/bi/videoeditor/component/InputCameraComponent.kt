/*
 * Lets the user record a video with the camera after picking an effect material from a
 * horizontally snapping list under the record button. createView must run before setFragment,
 * which wires the button and list to an activity-scoped EffectRecordModel whose material list,
 * record state and duration list drive the adapter, the button's drawing and its progress.
 * Recording starts by posting RecordStartEvent2 through Sly once camera, audio and storage
 * permissions are held, requesting them first if needed. A finished recording returns through
 * onActivityResult as a path that becomes the selection. A header spacer sits at adapter position
 * 0, so adapter positions are material indices plus one throughout.
 */
package com.yy.bi.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.pojo.InputBean
import com.bi.utils.PermissionUtils
import com.bytedance.bdtracker.RecordStartEvent2
import com.bytedance.bdtracker.Sly
import com.dralavo.commonutil.util.DensityUtil2
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialEffectAdapter
import com.yy.bi.videoeditor.component.camera.MaterialItemDecoration
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.bi.videoeditor.component.camera.MaterialItemListHolder
import com.yy.bi.videoeditor.record.EffectRecordModel
import com.yy.bi.videoeditor.record.RecordState
import com.yy.bi.videoeditor.record.ui.CameraComponetButton
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import com.yy.framework.util.PermissionCallback
import com.yy.framework.util.RequestPermissionHelper
import kotlin.TypeCastException

class InputCameraComponent(context: Context, container: ViewGroup, posInFormList: Int) :
    VideoInputComponent(context, container, posInFormList) {

    /**
     * Internal so the nested listeners and observers can reach it; effect-specific properties are
     * set only through a safe cast to EffectRecordButton, so they are skipped for any other button
     * type.
     */
    internal var cameraButton: CameraComponetButton? = null
    private var recordRecyclerView: FastFlingRecyclerView? = null
    /**
     * Null until setFragment builds it, which is why onFinish and the listeners reach it with safe
     * calls.
     */
    internal var effectAdapter: MaterialEffectAdapter? = null
    /**
     * Obtained with the activity as scope, so every caller in the same activity gets the same
     * model instance.
     */
    internal var model: EffectRecordModel? = null
    /**
     * Created on the first permission request and reused for later ones.
     */
    private var permissionHelper: RequestPermissionHelper? = null

    override fun createView(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_layout_camera, container, false)
        cameraButton = rootView.findViewById(R.id.camera_record_button)
        recordRecyclerView = rootView.findViewById(R.id.camera_record_recyclerview)
    }

    /**
     * Each multi-camera entry marked isTakeVideo sets the button's maximum, so with several such
     * entries the last one wins; a stored selection on inputBean is then restored as the video
     * path.
     */
    override fun bindData(bean: InputBean) {
        bean.multiCameraInfo?.forEach {
            if (it.isTakeVideo) {
                (cameraButton as? EffectRecordButton)?.max = it.record_duration.toFloat()
            }
        }
        if (inputBean.selectData != null) {
            videoPath = inputBean.selectData as String
        }
    }

    /**
     * The permission check runs with isInit false before anything else, so recording may be
     * started as soon as the fragment is attached; if the fragment has no activity, no wiring
     * happens.
     */
    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        checkPermissionAndRecord(false)
        fragment.activity?.let { activity ->
            model = ViewModelProviders.of(activity).get(EffectRecordModel::class.java)

            model?.getMaterialList()?.observe(fragment, object : Observer<List<MaterialItemInfo>?> {
                override fun onChanged(list: List<MaterialItemInfo>?) {
                    // 如果只有一个 或0 个 就显示是否需要拍摄的图片
                    (cameraButton as? EffectRecordButton)?.let {
                        // Elvis binds tighter than the comparison, so this is (size or 0) <= 1: a
                        // null or one-item list gives true, three items give false.
                        it.drawInner = list?.size ?: 0 <= 1
                    }
                    (cameraButton as? EffectRecordButton)?.let {
                        // Always the opposite of drawInner, so with three materials
                        // cameraComponent becomes true.
                        it.cameraComponent = !((cameraButton as? EffectRecordButton)?.drawInner ?: true)
                    }
                }
            })

            (cameraButton as? EffectRecordButton)?.let {
                // A click goes through the same permission check, this time with isInit true; the
                // end of a recording needs no handling here.
                it.pressListener = object : EffectRecordButton.PressListener {
                    override fun onRecordEnd() {
                    }

                    override fun onClick() {
                        checkPermissionAndRecord(true)
                    }
                }
            }
            recordRecyclerView?.run {
                setHasFixedSize(true)
                // Requires the material LiveData to already hold a value when setFragment runs; a
                // null value throws here.
                val allEffectItems = model?.getMaterialList()?.value!!
                effectAdapter = MaterialEffectAdapter(activity, allEffectItems.toMutableList())

                // The same snap helper is shared with the click listener and the scroll listener,
                // both of which ask it which view sits in the center.
                val snap = LinearSnapHelper()
                snap.attachToRecyclerView(recordRecyclerView)
                recordRecyclerView?.addItemDecoration(MaterialItemDecoration())
                layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = effectAdapter
                effectAdapter?.listener =
                    EffectSelectionListener(recordRecyclerView!!, snap, activity, this@InputCameraComponent, fragment)
                effectAdapter?.let {
                    // Spacer views at both ends of the list, sharing one set of layout params
                    val header = View(fragment.context)
                    val footer = View(fragment.context)
                    // Each spacer is half the screen minus 32dp wide so the first and last
                    // materials can reach the center; on a 1080px screen at density 3 that is 540
                    // - 96 = 444px.
                    val width: Int = DensityUtil2.getScreenWidth() / 2 - DensityUtil2.dip2px(32f)
                    val height = DensityUtil2.dip2px(60f)
                    val params = ViewGroup.LayoutParams(width, height)
                    header.layoutParams = params
                    footer.layoutParams = params
                    // The header takes adapter position 0, which is the source of the +1 and -1
                    // offsets used elsewhere.
                    it.setHeaderView(header, 0, 0)
                    it.setFooterView(footer, 0, 0)
                }
                recordRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val snapView = snap.findSnapView(recordRecyclerView?.layoutManager)
                            if (snapView != null) {
                                // Subtracting one turns the snapped adapter position into a
                                // material index: a snap at position 3 selects material 2, and a
                                // snapped header yields -1.
                                val index = recordRecyclerView!!.layoutManager!!.getPosition(snapView) - 1
                                effectAdapter?.selectPosition(index)
                            }
                        }
                    }
                })

                flingFactor = 2f
                // This and the next two observers are bound to the activity lifecycle, unlike the
                // fragment-bound one above.
                model?.getRecordState()?.observe(
                    activity,
                    InputCameraComponentSetFragmentInlinedAlsoLambda5(
                        recordRecyclerView!!,
                        activity,
                        this@InputCameraComponent,
                        fragment
                    )
                )
                model?.getDurationList()?.observe(
                    activity,
                    RecordProgressObserver(activity, this@InputCameraComponent, fragment)
                )
                // Refills the adapter on every change, whereas the earlier observer only updates
                // the button.
                model?.getMaterialList()?.observe(
                    activity,
                    MaterialListObserver(recordRecyclerView!!, activity, this@InputCameraComponent, fragment)
                )
                // Posting defers the initial scroll to the selected material until the view
                // processes its queue, after the adapter and layout manager are in place.
                post(SelectedItemScroller(recordRecyclerView!!, activity, this@InputCameraComponent, fragment))
            }
        }
    }

    override fun initEvents(context: Context) {
    }

    override fun onFinish() {
        super.onFinish()
        // Adapter disposables are cleared after the base class finishes.
        effectAdapter?.clearDisposables()
    }

    /**
     * Only a result whose request code equals this input's id and that is RESULT_OK is consumed;
     * the path is stored, saved as the selection and the chain rerun, and false lets other
     * handlers try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == inputBean.id.toInt() && resultCode == Activity.RESULT_OK) {
            videoPath = data.getStringExtra("result_path")
            setSelectData(videoPath)
            runChain()
            return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        recordRecyclerView?.let {
            val location = intArrayOf(0, 0)
            it.getLocationInWindow(location)
            event?.let { event ->
                if (event.x >= location[0] && event.x <= location[0] + it.width && event.y >= location[1]) {
                    return true
                }
            }
        }
        return false
    }

    companion object

    /**
     * Both branches end in the same RecordStartEvent2, immediately when all four permissions are
     * held, otherwise from the grant callback.
     */
    internal fun checkPermissionAndRecord(isInit: Boolean) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (PermissionUtils.hasPermissions(*permissions)) {
            val event = RecordStartEvent2(isInit)
            Sly.postMessage(event)

        } else {
            // Fails before any request is made when the fragment has no activity.
            fragment.activity ?: throw TypeCastException("null cannot be cast to non-null type android.app.Activity")
            requestPermissions(
                object : PermissionCallback {
                    override fun onDenied() {
                        // A denial opens the settings dialog through a new helper built from the
                        // fragment, not the cached one.
                        fragment.run { RequestPermissionHelper(this).showSettingsDialog() }
                    }

                    override fun onGranted() {
                        val event = RecordStartEvent2(isInit)
                        Sly.postMessage(event)
                    }
                },
                *permissions
            )
        }
    }

    private fun requestPermissions(callback: PermissionCallback, vararg permissions: String) {
        // An empty permission list returns without invoking either callback.
        if (permissions.isEmpty()) {
            return
        }
        if (permissionHelper == null) {
            permissionHelper = RequestPermissionHelper(
                fragment.activity ?: throw TypeCastException("null cannot be cast to non-null type android.app.Activity")
            )
        }
        permissionHelper!!.requestPermissions(callback, *permissions)
    }

    private class EffectSelectionListener constructor(
        private val recyclerView: FastFlingRecyclerView,
        private val helper: LinearSnapHelper,
        activity: FragmentActivity,
        private val component: InputCameraComponent,
        fragment: Fragment
    ) : MaterialEffectAdapter.EffectSelectListener {

        override fun onDataReady(itemList: List<MaterialItemInfo>) {
            Sly.postMessage(MaterialItemListHolder(itemList))
        }

        /**
         * Clicks are ignored unless the record state is NONE; a click on an item that is not
         * centered, or when nothing is centered, only scrolls it into the center.
         */
        override fun onItemClick(position: Int) {
            if (component.model?.getRecordState()?.value != RecordState.NONE) {
                return
            }
            val centerView = helper.findSnapView(recyclerView.layoutManager)
            val currentPosition = centerView?.let { recyclerView.layoutManager?.getPosition(it) }
            if (currentPosition == null || currentPosition != position) {
                recyclerView.smoothScrollToPosition(position)
            } else if (component.effectAdapter?.data?.getOrNull(position - 1)
                    ?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED
                && component.model?.getRecordState()?.value == RecordState.NONE
            ) {
                component.checkPermissionAndRecord(true)
            }
        }
    }

    private class RecordProgressObserver(
        activity: FragmentActivity,
        private val component: InputCameraComponent,
        fragment: Fragment
    ) :
        Observer<ArrayList<Float>> {
        override fun onChanged(progressList: ArrayList<Float>?) {
            // Falls back to 1000 when no camera info exists; with a record_duration of 5000, a
            // first entry of 2500 gives progress 0.5, and a null or empty list gives 0.
            val duration = component.model?.getCameraInfo()?.record_duration ?: 1000
            (component.cameraButton as? EffectRecordButton)?.progress =
                (progressList?.asIterable()?.firstOrNull() ?: 0f) / duration
        }
    }

    private class MaterialListObserver(
        private val view: FastFlingRecyclerView,
        activity: FragmentActivity,
        private val component: InputCameraComponent,
        fragment: Fragment
    ) :
        Observer<List<MaterialItemInfo>?> {
        override fun onChanged(list: List<MaterialItemInfo>?) {
            component.effectAdapter?.setNewData(list)
            // Each selected item other than index 0 triggers a scroll to index + 1 to skip the
            // header, so with several selected items each is requested in turn.
            list?.forEachIndexed { index, item ->
                if (item.selected && index != 0) {
                    view.scrollToPositionWhenReady(index + 1)
                }
            }
        }
    }

    private class SelectedItemScroller(
        private val view: FastFlingRecyclerView,
        activity: FragmentActivity,
        private val component: InputCameraComponent,
        fragment: Fragment
    ) :
        Runnable {
        override fun run() {
            // Applies the same selection scrolling as the list observer, once, against the list's
            // current value.
            component.model?.getMaterialList()?.value?.forEachIndexed { index, item ->
                if (item.selected && index != 0) {
                    view.scrollToPositionWhenReady(index + 1)
                }
            }
        }
    }
}
