/*
 * Form input that records one or more camera clips through EffectRecordActivity and keeps the
 * resulting video paths and first-frame paths. bindData fills videoList and firstFrameList from
 * saved selectData, or with one empty string per camera slot, and validate fails while any video
 * entry is empty. setFragment wires the title and chooser to a permission request. With more than
 * one camera it also builds a horizontal thumbnail strip whose items re-record a single slot.
 * onActivityResult either takes the whole recording or merges one replaced slot into selectData,
 * then refreshes the views, stores the data and calls runChain.
 */
package com.yy.bi.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.media.EffectRecordData
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.pojo.InputBean
import com.bi.baseui.imageview.XuanCornerImageView
import com.bi.utils.PermissionUtils
import com.bumptech.glide.Glide
import com.bytedance.bdtracker.AxisCenter
import com.bytedance.bdtracker.LoginShortcuts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.EffectRecordActivity
import com.yy.bi.videoeditor.report.VESrvMgr
import com.yy.bi.videoeditor.widget.RecordPopupWindow
import com.yy.bi.videoeditor.widget.TipsPopupWindow
import com.yy.framework.util.RequestPermissionHelper
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.pref.SharedPrefUtils

/**
 * 打开相机
 *
 */
class ReplaceCameraComponent(context: Context, container: ViewGroup, posInFormList: Int) : InputComponent<EffectRecordData>(context, container, posInFormList) {
    /**
     * Inflated only when there is more than one camera; inflating it yields multiCameraLayout.
     */
    private var replaceStub: ViewStub? = null
    private var multiCameraRecycler: RecyclerView? = null
    /**
     * Stays null for single-camera inputs; onActivityResult uses that null to choose between the
     * thumbnail strip and the single preview image.
     */
    private var multiCameraAdapter: MultiCameraAdapter? = null
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var replaceTextView: TextView? = null
    private var chooseView: ImageView? = null
    private var multiCameraLayout: View? = null
    /**
     * Position -1 records every slot from scratch; position 0 replaces slot 0 once its first path
     * is non-empty. An empty videoList records every slot from scratch.
     */
    private val itemClickListener = View.OnClickListener {
        if (!videoList.getOrNull(0).isNullOrEmpty()) {
            requestPermissions(0)
        } else {
            requestPermissions(-1)
        }
    }
    /**
     * For a slot position it starts the recorder with a one-slot EffectRecordData (replaceIndex =
     * position, one duration) and a cloned bean whose camera list holds only that slot's
     * CameraInfo, with shadow turned off. For -1 it passes the whole inputBean and the current
     * selection. Either way a launch event is reported afterwards.
     */
    private fun openRecorder(position: Int) {
        if (position != -1) {
            val recordData = EffectRecordData()
            recordData.index = 0
            recordData.state = 0
            recordData.replaceIndex = position
            recordData.durationList = FloatArray(1)
            recordData.videoList = arrayListOf()
            recordData.shadowList = arrayListOf()
            recordData.firstFrameList = arrayListOf()
            val selectData = inputBean.selectData as? EffectRecordData
            selectData?.let {
                val list = selectData.shadowList
                // A shadow is copied only if selectData has one at position - 1; for position 0
                // the index is -1, so getOrNull yields null and nothing is added.
                list?.getOrNull(position - 1)?.also {
                    recordData.shadowList?.add(it)
                }
            }
            val list = arrayListOf<InputBean.CameraInfo>()
            val bean = inputBean.clone()
            val cameraInfo = bean.multiCameraInfo[position]
            cameraInfo.enable_shadow = false
            list.add(cameraInfo)
            bean.multiCameraInfo = list
            EffectRecordActivity.start(fragment, requestCode, resDir, bean, recordData, "4")
        } else {

            val recordData = inputBean.selectData as? EffectRecordData
            EffectRecordActivity.start(fragment, requestCode, resDir, inputBean, recordData, "4")
        }
        val hiidoProperty = Property()
        hiidoProperty.putString("key1", bindKey)
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13603", "0001", hiidoProperty)

    }
    /**
     * Parallel lists indexed by camera slot; firstFrameList is the same list object handed to
     * MultiCameraAdapter.
     */
    private val videoList = ArrayList<String>()
    private val firstFrameList = ArrayList<String>()
    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    fun getVideoList(): ArrayList<String> {
        return videoList
    }

    override fun getView(): View? {
        return rootView
    }

    override fun createView(context: Context, container: ViewGroup) {
        inflateView(context, container)
    }

    /**
     * The view is inflated without being attached to container. The stub must be looked up here,
     * before setFragment may inflate it.
     */
    fun inflateView(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_open_camera, container, false)
        replaceStub = rootView?.findViewById(R.id.multi_camera_layout)
    }
    /**
     * Fails when any slot path is empty, unless inputBean.ignoreValid is set. For example,
     * ["a.mp4", ""] fails and, with showError, shows inputBean.tips as a toast. An empty videoList
     * passes.
     */
    override fun validate(showError: Boolean): Boolean {
        var isError = false
        videoList.forEach {
            if (it == "") {
                isError = true
            }
        }
        if (isError && !inputBean.ignoreValid) {
            if (showError) {
                VESrvMgr.getInstance().toastSrv.error(appContext, inputBean.tips)
            }
            return false

        }
        return true
    }

    /**
     * Expects createView and bindData to have run already, because it looks up views in rootView
     * and reads firstFrameList.
     */
    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        titleView = rootView?.findViewById(R.id.title_tv)
        // A title containing %d gets the size of inputBean.multiPath; "Shoot %d clips" with three
        // paths shows "Shoot 3 clips".
        if ((inputBean.title).contains("%d")) {
            titleView?.text = String.format(inputBean.title, inputBean.multiPath.size)
        } else {
            titleView?.text = inputBean.title
        }
        chooseView = rootView?.findViewById(R.id.choose_tv)
        chooseView?.setOnClickListener(itemClickListener)
        titleView?.setOnClickListener(itemClickListener)
        chooseView?.let {
            if (firstFrameList.isNotEmpty()) {
                val imagePath = firstFrameList.last()
                if (!imagePath.isEmpty()) Glide.with(fragment.context!!).load(firstFrameList[0]).centerCrop().into(it)
            }
        }
        // The thumbnail strip exists only for two or more cameras and starts hidden. It is shown
        // below once selectData holds a recording.
        if ((inputBean?.multiCameraInfo?.size ?: 0) > 1) {
            multiCameraLayout = replaceStub?.inflate()
            replaceTextView = multiCameraLayout?.findViewById(R.id.take_video_replace_text)
            if ((inputBean.title).contains("%d")) {
                replaceTextView?.text = String.format(inputBean.title, inputBean.multiPath.size)
            } else {
                replaceTextView?.text = inputBean.title
            }
            multiCameraRecycler = multiCameraLayout?.findViewById(R.id.multi_camera_recyclerview)
            multiCameraRecycler?.run {
                layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                multiCameraAdapter = MultiCameraAdapter(fragment.context, firstFrameList).apply {
                    // Tapping a thumbnail opens a popup. Its root click requests permissions for
                    // that slot, which leads to openRecorder(position) and a one-slot replacement.
                    setOnItemClickListener { _, view, position ->
                        RecordPopupWindow(this@run.context, view).apply {
                            setListener(object : RecordPopupWindow.ClickListener {
                                override fun onRootClick() {
                                    requestPermissions(position)
                                    val hiidoProperty = Property()
                                    hiidoProperty.putString("key1", bindKey)
                                    hiidoProperty.putString("key2", "4")
                                    HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13603", "0007", hiidoProperty)

                                }

                            })
                        }
                    }
                }
                adapter = multiCameraAdapter
            }
            multiCameraLayout?.visibility = View.GONE
        }
        val recordData = inputBean.selectData as? EffectRecordData
        if (recordData != null) {
            if ((inputBean.multiCameraInfo?.size ?: 1) > 1) {
                multiCameraLayout?.visibility = View.VISIBLE
                titleView?.visibility = View.GONE
                chooseView?.visibility = View.GONE
            }
        }
    }
    /**
     * Requests camera, audio and storage permissions. Only when all four are granted is the event
     * reported and the recorder opened for position.
     */
    private fun requestPermissions(position: Int) {
        val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionUtils.create(true, *permissions)
                .callback(object : PermissionUtils.Callback {
                    override fun onGranted(hasPermissionList: List<String>) {
                        //参数有几个权限需要申请
                        if (permissions.size == hasPermissionList?.size ?: 0) {
                            val hiidoProperty = Property()
                            hiidoProperty.putString("key1", bindKey)
                            hiidoProperty.putString("key2", "1")
                            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13603", "0002", hiidoProperty)
                            openRecorder(position)
                        } else {
                            RequestPermissionHelper(fragment).permissionDialog()
                        }
                    }

                    override fun onDenied(deniedList: List<String>, isNeverAskList: List<String>) {
                        // The report and dialog happen only when some permission is marked
                        // never-ask-again or the list is null. A plain denial does nothing here.
                        val isNeverAsk = isNeverAskList != null && isNeverAskList.isNotEmpty()
                        if (isNeverAskList == null || isNeverAsk) {
                            val hiidoProperty = Property()
                            hiidoProperty.putString("key1", bindKey)
                                hiidoProperty.putString("key2", "2")
                            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13603", "0002", hiidoProperty)

                            RequestPermissionHelper(fragment).permissionDialog()
                        }
                    }

                })
                .request()

    }

    /**
     * Copies selectData's lists when present. Otherwise it appends one empty string per camera to
     * both lists, so validate fails until every slot has a recording.
     */
    override fun bindData(data: InputBean) {
        titleView?.text = data?.title
        data?.selectData?.also {
            // The cast is unchecked, so selectData of any other type throws ClassCastException.
            val selectFirstFrameList = (it as EffectRecordData).firstFrameList
            if (selectFirstFrameList != null) {
                firstFrameList.clear()
                firstFrameList.addAll(selectFirstFrameList)
            }
            val selectVideoList = it.videoList
            if (selectVideoList != null) {
                videoList.clear()
                videoList.addAll(selectVideoList)
            }
        } ?: data.multiCameraInfo?.forEach {
            videoList.add("")
            firstFrameList.add("")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // pairRequestCode passes this check but is not handled below, so it still ends at return
        // false. Only requestCode with RESULT_OK is processed.
        if (!(requestCode == this.requestCode.toInt() || requestCode == pairRequestCode.toInt())) {
            return false
        }
        if (requestCode == this.requestCode.toInt() && resultCode == Activity.RESULT_OK) {
            val recordData = data?.extras?.getSerializable("recode_data") as EffectRecordData
            // A replaceIndex other than -1 marks a one-slot re-record whose entries overwrite that
            // index of the current selectData. For example, replaceIndex 1 with videoList
            // [new.mp4] sets selectData.videoList[1] to new.mp4. An index missing from a list is
            // skipped by getOrNull.
            val newData = if (recordData.replaceIndex != -1) {
                //替换逻辑，合并数据
                val selectData = inputBean.selectData as EffectRecordData
                //替换逻辑，合并数据
                val index = recordData.replaceIndex
                // The duration takes the first entry and the other lists take the last entry,
                // falling back to 0f or an empty string.
                selectData.durationList?.getOrNull(index)?.let {
                    selectData.durationList?.set(index, recordData.durationList?.firstOrNull() ?: 0f)

                }
                selectData.shadowList?.getOrNull(index)?.let {
                    selectData.shadowList?.set(index, recordData.shadowList?.lastOrNull() ?: "")
                }
                selectData.videoList?.getOrNull(index)?.let {
                    selectData.videoList?.set(index, recordData.videoList?.lastOrNull() ?: "")
                }
                selectData.firstFrameList?.getOrNull(index)?.let {
                    selectData.firstFrameList?.set(index, recordData.firstFrameList?.lastOrNull() ?: "")
                }
                selectData
            } else {
                recordData
            }
            // The local lists are rebuilt from the new data, so validate and the adapter's shared
            // list see the new paths.
            videoList.clear()
            newData.videoList?.run {
                videoList.addAll(this)
            }
            firstFrameList.clear()
            newData.firstFrameList?.run {
                firstFrameList.addAll(this)
            }
            // A non-null adapter means several cameras, so the single chooser is hidden and the
            // strip shown.
            if (null != multiCameraAdapter) {
                titleView?.visibility = View.GONE
                chooseView?.visibility = View.GONE
                multiCameraLayout?.visibility = View.VISIBLE
                multiCameraAdapter?.notifyDataSetChanged()
                //首次替换展示提示
                val replaceTips = SharedPrefUtils.getBoolean("share_pre_video_replace_tips", false)
                multiCameraLayout?.let {
                    if (!replaceTips) {
                        TipsPopupWindow(fragment.context!!).showTips(it, appContext.getString(R.string.shooting_photo_replace_tips))
                        SharedPrefUtils.put("share_pre_video_replace_tips", true)
                    }
                }
            } else {
                chooseView?.let {
                    Glide.with(fragment).load(newData.firstFrameList?.getOrNull(0)).centerCrop().into(it)
                }

            }
            // Stores newData, which for a replacement is the edited selectData object itself, then
            // runs the chain. Returning true marks the result as consumed.
            setSelectData(newData)
            runChain()
            val hiidoProperty = Property()
            hiidoProperty.putString("key1", bindKey)
            hiidoProperty.putString("key2", "4")
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13603", "0008", hiidoProperty)

            return true
        }
        return false
    }
    override fun initEvents(context: Context) {

    }

    /**
     * Loads each first-frame path into a rounded image through IImageService. Empty paths, a null
     * context or a missing service leave the view unchanged.
     */
    private class MultiCameraAdapter(private val context: Context?, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_multi_camera, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            val img = helper?.getView<XuanCornerImageView>(R.id.img_multi_camera)
            if (img != null && item != "" && context != null) {
                val imageProxy = AxisCenter.getService(IImageService::class.java)
                if (imageProxy != null) {
                    imageProxy.universalLoadUrl(item!!, img, R.drawable.ve_open_camera_bg,
                            false, false, 2)
                }
            }
        }

    }


}
