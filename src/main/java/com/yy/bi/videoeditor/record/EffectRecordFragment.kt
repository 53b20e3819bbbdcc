/*
 * Runs a camera recording screen: it drives the recorder held in videoRecord from an
 * activity-scoped EffectRecordModel and hands finished clips to a RecordResultListener.
 * onViewCreated must call observeModel, setupRecorder and bindClickListeners in that order,
 * because the other two read the model. The LiveData observers only fire once the fragment is
 * started, and by then videoRecord and snapshotAdapter exist. A tap runs through the permission
 * request, an optional CountdownFragment and startRecordingSession. Recorder callbacks then feed
 * progress, face hints and captured files back into the model, and its record-state changes update
 * the controls and stop the recorder. The countingDown flag blocks a second start until the clip
 * ends or the screen resumes.
 */
package com.yy.bi.videoeditor.record

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.util.FileUtils
import com.bi.basesdk.util.ScreenUtils
import com.bi.baseui.animatorview.CameraFocusAnimatorView
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.baseui.dialog.ConfirmDialog
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.bi.utils.PermissionUtils
import com.bumptech.glide.Glide
import com.bytedance.bdtracker.LoginShortcuts
import com.bi.baseui.utils.ToastUtils
import com.bi.utils.GsonUtil
import com.bytedance.bdtracker.zo0
import com.google.gson.Gson
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.b
import com.zalsaza.api.videorecord.g
import com.zalsaza.api.videorecord.i
import com.zalsaza.api.videorecord.k
import com.zalsaza.api.videorecord.l
import com.zalsaza.api.videorecord.m
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.CameraInfo
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.EffectConfigBean
import com.yy.bi.videoeditor.bean.VideoEditBean
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.elbedex.JsonModel
import com.yy.bi.videoeditor.elbedex.OFEventCallback
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import com.yy.bi.videoeditor.record.ui.RecordSnapshotAdapter
import com.yy.bi.videoeditor.record.ui.RecordTips
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView
import com.yy.bi.videoeditor.util.EffectConfigUtils
import com.yy.framework.util.RequestPermissionHelper
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.klog.api.KLog

/**
 * The class itself is every listener passed to videoRecord in setupRecorder, and onDestroy clears
 * each of those registrations by passing null for each listener type.
 */
class EffectRecordFragment : BaseFragment(), b, k, g, l, zo0, com.zalsaza.toolbox.camera.b, View.OnClickListener {


    /**
     * Shared through the activity's ViewModelProviders, so every fragment of the same activity
     * sees the same record state, index and file lists.
     */
    private lateinit var model: EffectRecordModel
    private lateinit var videoRecord: m
    private lateinit var loadingDialog: ProgressLoadingDialog
    private lateinit var snapshotAdapter: RecordSnapshotAdapter

    /**
     * Makes onDestroy tear down the recorder only once.
     */
    private var destroyed = false
    /**
     * False until the first onResume; later resumes call videoRecord.h(), and the camera-info
     * observer reapplies the effect only once this is true.
     */
    private var resumed = false
    /**
     * Becomes true when the recorder listener's onStart fires and false again on the 30-second
     * timeout; startRecording only acts while it is true.
     */
    private var modelReady = false
    /**
     * Remembers a startRecording call made before the recorder was ready, so that onStart can
     * replay it as a record-button click.
     */
    private var pendingClick = false

    /**
     * Holds whichever progress timer is running, either the fake-progress ticker or the one-second
     * photo animation, so that starting one disposes the other.
     */
    private var progressDisposable: Disposable? = null
    private var tipsDisposable: Disposable? = null
    /**
     * Highest progress shown so far; the REAL_PROGRESS handler only ever raises it, so late or
     * out-of-order messages cannot move the bar backwards.
     */
    private var progress = 0f

    /**
     * True from the moment a start is requested until the clip finishes or the screen resumes
     * mid-session; while set, the record button and startRecording cannot trigger another
     * permission request and start.
     */
    private val countingDown = AtomicBoolean()


    private var callback: RecordResultListener? = null

    /**
     * Time of the last face-state event that was accepted; c() drops events that arrive within 200
     * ms of it.
     */
    private var lastProgressTime = 0L
    /**
     * Incremented on every filter prepare in startRecordingSession and sent as the value for key
     * 128.
     */
    private var frameSeq = 0
    /**
     * Stays -1 until onCameraOpenSuccess stores the opened id; the camera-info observer skips the
     * camera switch while it is still -1.
     */
    private var cameraId = -1
    private var outputWidth = 544
    private var outputHeight = 960

    /**
     * Starts at the sentinel m.a, which applyEffect reads as "no filter created yet"; once a real
     * id is set it is reused for all later effects.
     */
    private var filterId = com.zalsaza.gpuimagefilter.utils.m.a
    /**
     * Recomputed by applyEffect from the effect's uiinfo.conf, with 8 as the default; 22 selects
     * the prepare-then-record path in startRecordingSession.
     */
    private var effectType = 8
    /**
     * Public, so the host can set it before the view is created; it is sent as key2 with every
     * analytics event this fragment reports.
     */
    var recordType = "0"

    /**
     * Main-looper handler, so every message below runs on the UI thread whichever thread posted
     * it; returning true marks each message as handled.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it?.what) {
            // Fired by startRecordListener if the recorder has not started within 30 seconds: the
            // screen gives up, shows a toast and closes the activity.
            HANDLER_MSG_DELAY_TASK -> {
                loadingDialog.dismissLoading()
                modelReady = false
                ToastUtils.showToast(R.string.fb_can_not_open_camera)
                activity?.finish()
            }
            HANDLER_MSG_SHOW_FACE -> view?.findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.VISIBLE
            HANDLER_MSG_HIDE_FACE -> view?.findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.INVISIBLE
            HANDLER_MSG_REAL_PROGRESS -> {
                // arg1 carries progress in thousandths, so arg1 = 1250 gives 1.25; if progress is
                // already 1.3, the max keeps 1.3.
                val realProgress = it.arg1 / 1000f
                progress = if (progress >= realProgress) progress else realProgress
                model.updateProgress(progress)
                KLog.d(TAG, "current progress = $progress")
            }
            HANDLER_MSG_FILTER_EVENT -> {
                // Wraps the event id in an OFEventCallback serialized to JSON under
                // JSON_PARAM_KEY, nests that map under key 8 and hands it to the filter group for
                // filterId.
                val eventValue = OFEventCallback()
                eventValue.id = it.arg1
                val params = mutableMapOf<String, Any>()
                params[FilterParamKeys.JSON_PARAM_KEY] = GsonUtil.toJson(eventValue)
                val filterParams = mutableMapOf<Int, Any>()
                filterParams[8] = params
                videoRecord.f()?.a(filterId, filterParams)
            }
        }
        true
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeModel()
        setupRecorder()
        bindClickListeners()

        // Reports a screen-shown event with key1 "0" and the current recordType.
        val property = Property()
        property.putString(KEY1, "0")
        property.putString(KEY2, recordType)
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), YOU_YUN_TONG_BI_VALUE, EVENT_REPORT_SHOW, property)

    }

    /**
     * Copies the bundled template asset into the template directory only when the directory does
     * not exist, so an existing directory is never refreshed.
     */
    private fun copyTemplateIfMissing() {
        if (!FileUtils.fileExists(templateDirPath())) {
            FileUtils.copyAssetToDir(context, TEMPLATE_TK_ZIP, templateDirPath())
        }
    }

    /**
     * Audio permission is asked for unless the camera info says it takes no video; with no camera
     * info at all, isTakeVideo() != false is still true, so audio is requested.
     */
    private fun requestPermissions() {
        val permissions = if (model.getCameraInfo()?.isTakeVideo() != false) {
            arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }

        PermissionUtils.create(true, *permissions)
                .callback(object : PermissionUtils.Callback {
                    override fun onGranted(list: List<String>) {
                        // Recording starts only from the granted callback, so a denial leaves
                        // countingDown untouched and the button usable.
                        startRecordingWithCountdown()
                    }

                    override fun onDenied(list: List<String>, list1: List<String>) {
                        // The settings dialog opens when the second list is non-empty or null; an
                        // empty second list leaves the user with no prompt.
                        if (list1?.isNotEmpty() != false) {
                            RequestPermissionHelper(activity as Activity).showSettingDialog()
                        }
                    }
                })
                .request()
    }

    private fun startRecordingWithCountdown() {
        // Set before any asynchronous step so that repeated taps during the countdown or the
        // permission flow are ignored.
        countingDown.set(true)
        view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        // Elvis binds tighter than ==, so a null or zero count_down starts at once; any other
        // value shows a CountdownFragment that starts recording when it finishes.
        if (model.getCameraInfo()?.count_down ?: 0 == 0) {
            startRecordingSession()
        } else {
            val countdownFragment = CountdownFragment.newInstance(model.getCameraInfo()?.count_down ?: 1)
            countdownFragment.setListener(object : CountdownFragment.CountdownListener {
                override fun onFinished() {
                    startRecordingSession()
                }

                override fun onStopped() {}
            })
            // commitAllowingStateLoss lets the countdown be added even after the state is saved,
            // where a plain commit would throw.
            fragmentManager?.beginTransaction()?.add(R.id.effect_record_count_down, countdownFragment)?.commitAllowingStateLoss()
        }
    }

    /**
     * Always finishes on the handler's looper: calls from a background or Rx thread re-post
     * themselves and return, so the filter message and the callback run on the UI thread.
     */
    private fun finishRecordingAndNotify() {
        if (Looper.myLooper() != handler.looper) {
            handler.post { finishRecordingAndNotify() }
            return
        }

        sendFilterMessage(JsonModel.CODE_11)
        // Passes the model's mode and the video at the current index, or null when the list is
        // missing or shorter than the index.
        callback?.onRecordFinished(model.getMode(), model.getVideoList().value?.getOrNull(model.getIndex()))
    }

    private fun setupRecorder() {
        // Both z-order flags are set on the preview surface before the recorder is bound to it.
        view?.findViewById<SurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        view?.findViewById<SurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)
        // The first tip is shown at most once per install: the preference is set to false as soon
        // as it is shown in an open_camera session, and the tip hides itself after 3 seconds.
        if (CommonPref.instance().getBoolean(SHARED_PREF_SHOW_TIPS1, true)) {
            if (model.getInputBean()?.type == "open_camera") {
                CommonPref.instance().putBoolean(SHARED_PREF_SHOW_TIPS1, false)
                view!!.findViewById<RecordTips>(R.id.effect_record_tips1)!!.setText(getString(R.string.click_to_shot))
                view!!.findViewById<RecordTips>(R.id.effect_record_tips1)!!.visibility = View.VISIBLE
                tipsDisposable?.dispose()
                tipsDisposable = Flowable.timer(3, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(aLong: Long?) {
                                view!!.findViewById<RecordTips>(R.id.effect_record_tips1)!!.visibility = View.INVISIBLE
                                tipsDisposable?.dispose()
                            }
                        })
            }
        }

        // Non-cancelable loading dialog; it stays up until the recorder starts, the camera fails
        // to open, the 30-second timeout fires or startRecordListener catches an exception.
        loadingDialog = ProgressLoadingDialog.Builder()
                .text(getString(R.string.loading))
                .width(ScreenUtils.dpToPx(150f, context).toInt())
                .height(ScreenUtils.dpToPx(100f, context).toInt())
                .cancelable(false)
                .indeterminate(true)
                .build()
        loadingDialog.showLoading(activity, "EffectRecord Dialog")

        videoRecord = m(context, view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview), ResolutionType.R540P)
        // A null camera info falls back to the screen size, and a zero width or height falls back
        // to 540 x 960.
        outputWidth = model.getCameraInfo()?.output_width ?: ScreenUtils.getScreenWidth(context)
        outputHeight = model.getCameraInfo()?.output_height ?: ScreenUtils.getScreenHeight(context)
        if (outputWidth == 0 || outputHeight == 0) {
            outputWidth = 540
            outputHeight = 960
        }
        videoRecord.l()
        // With a camera info whose output size is 0, the 540 x 960 fallback is not passed here;
        // with no camera info, null != 0 holds, so the screen size is passed.
        if (model.getCameraInfo()?.output_width != 0 && model.getCameraInfo()?.output_height != 0) {
            videoRecord.a(outputWidth, outputHeight)
        }
        videoRecord.a(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        // Each cast selects a different overload of a, one per listener interface the fragment
        // implements.
        videoRecord.a(this as k)
        videoRecord.a(this as b)
        videoRecord.a(this as g)
        videoRecord.a(this as l)
        videoRecord.a(this as zo0)
        videoRecord.a(this as com.zalsaza.toolbox.camera.b)
        videoRecord.a(model.isCurrentVideoOrGif())
        videoRecord.c(VersionUtil.getLocalName(context))
        if (model.isCurrentVideoOrGif()) {
            // In video or gif mode the button's maximum is the configured record_duration;
            // otherwise it, and any missing duration, fall back to DURATION (1000).
            view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = model.getCameraInfo()?.record_duration?.toFloat() ?: DURATION
        } else {
            view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = DURATION
        }
        // A null front_camera counts as front and passes 1; only an explicit false passes 0, the
        // same ids the camera-info observer compares against cameraId.
        if (model.getCameraInfo()?.front_camera != false) {
            videoRecord.c(1)
        } else {
            videoRecord.c(0)
        }
        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = if (model.getCameraInfo()?.switch_camera == true) View.VISIBLE else View.INVISIBLE
        // Passes the reciprocal of the configured speed: speed 2 gives 0.5, and a null speed gives
        // 1.
        videoRecord.b(1f / (model.getCameraInfo()?.speed ?: 1f))
        applyEffect()
        com.zalsaza.api.common.MediaSourceConfig.useRecordedMedia()
        com.zalsaza.api.common.MediaSourceConfig.useRecordedMedia(true)
        // Must run last, after every setting above, because it arms the 30-second timeout and
        // waits for the recorder's start callback.
        startRecordListener()
    }

    private fun bindClickListeners() {
        view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.setOnClickListener(this)
        view!!.findViewById<RecordTips>(R.id.effect_record_tips1)!!.setOnClickListener(this)
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(this)
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.pressListener = object : EffectRecordButton.PressListener {
            // Releasing or ending the press hands control to the model, whose FINISH state then
            // stops the recorder through the record-state observer.
            override fun onRecordEnd() {
                model.finishRecording()
            }

            override fun onClick() {
                // Ignored while a start is already in progress.
                if (!countingDown.get()) {
                    requestPermissions()
                }
            }

        }
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setVideoViewListener(object : ScaleVideoSurfaceView.VideoViewListener {
            override fun onScale(scale: Float) {
                // Zoom is the gesture scale times videoRecord.e(), truncated to an int: 0.5 × 60
                // gives 30. It is only set when the parameters are not null.
                val parameters = videoRecord.d()
                if (parameters != null) {
                    parameters.setZoom((scale * videoRecord.e()).toInt())
                    videoRecord.a(parameters)
                }
            }

            override fun onDoubleTap(motionEvent: MotionEvent?) {
                // Double tap switches camera only when switching is allowed and the input type is
                // open_camera.
                if (model.getCameraInfo()?.switch_camera == true) {
                    if (model.getInputBean()?.type == "open_camera") {
                        videoRecord.n()
                    }
                }
            }

            override fun onSingleTapConfirmed(motionEvent: MotionEvent?) {
                if (motionEvent != null) {
                    // Focuses at the tap point, then moves the focus view so that its centre sits
                    // on the tap: a tap at (300, 500) on a 100 x 100 view gives margins of 250 and
                    // 450.
                    videoRecord.a(motionEvent.x, motionEvent.y, false)
                    val focusView = view?.findViewById<CameraFocusAnimatorView>(R.id.effect_record_focus_view)
                    if (focusView != null) {
                        val layoutParams = focusView.layoutParams as ViewGroup.MarginLayoutParams?
                        if (layoutParams != null) {
                            layoutParams.setMargins(motionEvent.x.toInt() - focusView.width / 2, motionEvent.y.toInt() - focusView.height / 2, 0, 0)
                            focusView.layoutParams = layoutParams
                            focusView.startFocusAnimation()
                        }
                    }
                }
            }

        })
    }

    private fun observeModel() {
        val currentActivity = activity!!
        // Scoped to the activity rather than the fragment, so the model outlives this view and is
        // shared with other fragments of the same activity.
        model = ViewModelProviders.of(currentActivity)[EffectRecordModel::class.java]

        model.getDurationList().observe(this, Observer { durationList ->
            val progress = durationList?.getOrNull(model.getIndex()) ?: 0f
            // The value at the current index is divided by the button maximum: 7.5 of a
            // record_duration of 15 fills half the button, and a missing entry shows 0.
            KLog.d(TAG, "progress = $progress")
            if (model.isCurrentVideoOrGif()) {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = progress / (model.getCameraInfo()?.record_duration?.toFloat()
                        ?: DURATION)
            } else {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = progress / DURATION
            }
        })
        model.getRecordState().observe(this, Observer { state ->
            if (state == RecordState.NONE) {
                if (model.getCameraInfo()?.switch_camera == true) {
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
                }
                if (model.getIndex() != 0) {
                    view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
                }
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            val isRecording = state == RecordState.RECORDING
            // The button is told whether recording is active on every state change.
            view!!.findViewById<EffectRecordButton>(R.id.effect_record_button)!!.recording = isRecording
            if (isRecording) {
                // While recording, the shadow overlay is hidden; in video or gif mode the camera
                // switch, back button and segment list are hidden so that they cannot interrupt
                // the clip.
                videoRecord.b(0)
                view!!.findViewById<ImageView>(R.id.effect_record_shadow_img)!!.visibility = View.INVISIBLE
                if (model.getInputBean()?.type == "open_camera") {
                    if (model.isCurrentVideoOrGif()) {
                        view!!.findViewById<TextView>(R.id.effect_record_cancel_text)!!.visibility = View.VISIBLE
                    }
                }
                if (model.isCurrentVideoOrGif()) {
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.INVISIBLE
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
                }
            } else {
                // Leaving the recording state brings the shadow back and hides cancel; the segment
                // list returns only when there is more than one camera entry.
                view?.findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility = View.INVISIBLE
                if (model.getInputBean()?.type == "open_camera") {
                    view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.VISIBLE
                }
                if ((model.getInputBean()?.multiCameraInfo?.size ?: 1) > 1) {
                    view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
                }
            }
            // FINISH is the only state that stops the recorder; every other state clears the
            // button's finished flag.
            if (state == RecordState.FINISH) {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recordFinish = true
                stopRecording()
            } else {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recordFinish = false
            }
        })
        model.getShadowList().observe(this, Observer { shadowList ->
            if (model.getCameraInfo()?.enable_shadow == true) {
                // The overlay shows the first shadow in the list, and only when the camera info
                // enables shadows.
                Glide.with(this)
                        .load(shadowList?.firstOrNull())
                        .fitCenter()
                        .into(view!!.findViewById<ImageView>(R.id.effect_record_shadow_img)!!)
            }
            // Rebuilds one thumbnail per camera entry from the first-frame list at the same index,
            // using "" where no frame exists yet, then scrolls to the adapter's snapshotCount.
            val list = ArrayList<String>()
            model.getInputBean()?.multiCameraInfo?.forEachIndexed { index, _ ->
                list.add(model.getFirstFrameList().value?.getOrNull(index) ?: "")
            }
            snapshotAdapter.setNewData(list)
            view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.scrollToPosition(snapshotAdapter.snapshotCount)
        })

        // The "camera" input type hides the record button and the back button.
        if (model.getInputBean()?.type == "camera") {
            view!!.findViewById<EffectRecordButton>(R.id.effect_record_button)!!.visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.effect_record_back_button)!!.visibility = View.INVISIBLE
        }

        // Runs each time the active camera entry changes, for example when moving to the next
        // segment. It re-derives the button, camera, speed, music, output size and zoom from the
        // new entry.
        model.getCameraInfoLive().observe(this, Observer {
            val effectRecordButton = view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
            if (model.isCurrentVideoOrGif()) {
                effectRecordButton?.max = model.getCameraInfo()?.record_duration?.toFloat() ?: DURATION
                effectRecordButton?.takeVideo = true
            } else {
                effectRecordButton?.max = DURATION
                effectRecordButton?.takeVideo = false
            }

            // The camera is switched only when one is already open and its id differs from the
            // wanted one, 1 for front and 0 otherwise.
            if (model.getCameraInfo()?.front_camera != false) {
                if (cameraId != -1 && cameraId != 1) {
                    videoRecord.n()
                }
            } else {
                if (cameraId != -1 && cameraId != 0) {
                    videoRecord.n()
                }
            }
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = if (model.getCameraInfo()?.switch_camera == true) View.VISIBLE else View.INVISIBLE
            videoRecord.b(1f / (model.getCameraInfo()?.speed ?: 1f))

            // The second tip is shown at most once per install: when an open_camera session
            // reaches index 1, it replaces the first tip and hides after 3 seconds.
            if (CommonPref.instance().getBoolean(SHARED_PREF_SHOW_TIPS2, true)) {
                if (model.getInputBean()?.type == "open_camera" && model.getIndex() == 1) {
                    CommonPref.instance().putBoolean(SHARED_PREF_SHOW_TIPS2, false)
                    view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.VISIBLE
                    view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
                    tipsDisposable = Flowable.timer(3, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.trampoline())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long> {
                                override fun accept(aLong: Long?) {
                                    view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
                                    tipsDisposable?.dispose()
                                }
                            })
                }
            }

            videoRecord.k()
            // The background music is set up on the IO pool: with no path, false is passed;
            // otherwise the path is passed with 0, -1, true and 0 before true.
            YYTaskExecutor.getIOThreadPool().execute(object : Runnable {
                override fun run() {
                    if (model.getBgmPath() == null) {
                        videoRecord.b(false)
                    } else {
                        videoRecord.a(model.getBgmPath(), 0, -1, true, 0.toLong())
                        videoRecord.b(true)
                    }
                }
            })
            // Same output-size rule as in setupRecorder: a null camera info gives the screen size
            // and a zero gives 540 x 960.
            outputWidth = model.getCameraInfo()?.output_width ?: ScreenUtils.getScreenWidth(context)
            outputHeight = model.getCameraInfo()?.output_height ?: ScreenUtils.getScreenHeight(context)
            if (outputWidth == 0 || outputHeight == 0) {
                outputWidth = 540
                outputHeight = 960
            }
            videoRecord.l()
            if (model.getCameraInfo()?.output_width != 0 && model.getCameraInfo()?.output_height != 0) {
                videoRecord.a(outputWidth, outputHeight)
            }
            // Zoom goes back to 0 and the surface scale is reset, so each segment starts unzoomed.
            val param = videoRecord.d()
            if (param != null) {
                param.setZoom(0)
                videoRecord.a(param)
            }

            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.resetScale()

            if (model.getIndex() != 0) {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            handler.sendEmptyMessage(HANDLER_MSG_HIDE_FACE)
            // The effect is reapplied here only after the first resume, because setupRecorder
            // already applies it during startup.
            if (resumed) {
                applyEffect()
            }
        })

        // 初始化RecyclerView
        view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.apply {
            // Starts with an empty thumbnail for each camera entry, so the adapter has one row per
            // segment before any frame arrives.
            val list = ArrayList<String>()
            model.getInputBean()?.multiCameraInfo?.forEach { _ ->
                list.add("")
            }
            setHasFixedSize(true)
            snapshotAdapter = RecordSnapshotAdapter(list)
            adapter = snapshotAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // The segment list is shown only when there is more than one camera entry.
        model.getInputBean()?.multiCameraInfo?.let { multiCameraInfo ->
            view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = if (multiCameraInfo.size > 1) View.VISIBLE else View.INVISIBLE
        }
        if (model.getInputBean()?.type == "camera") {
            view?.findViewById<ConstraintLayout>(R.id.effect_record_rootview)?.post {
            }
        }
    }

    /**
     * Delegates to the back button's click handler, which closes the screen or asks for
     * confirmation; it always returns false.
     */
    fun onBackPressed(): Boolean {
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.performClick()
        return false
    }

    /**
     * Public start entry: before the recorder is ready the request is kept in pendingClick;
     * afterwards it starts only from the idle state with no start already under way.
     */
    fun startRecording() {
        if (modelReady) {
            when (model.getRecordState().value) {
                RecordState.NONE -> if (!countingDown.get()) {
                    requestPermissions()
                }
            }
        } else {
            pendingClick = true
        }
    }

    override fun onCameraOpenFail(cameraId: Int, message: String?) {
        // Only closes the loading dialog; the 30-second timeout message stays queued.
        loadingDialog.dismissLoading()
        KLog.d(TAG, "onCameraOpenFail, cameraId = $cameraId")
    }

    override fun onCameraOpenSuccess(cameraId: Int) {
        KLog.d(TAG, "onCameraOpenSuccess, cameraId = $cameraId")
        // Stored so that the camera-info observer can tell whether the open camera matches the
        // entry's front_camera setting.
        this.cameraId = cameraId
        if (model.getInputBean()?.type != "open_camera") {
        }
    }

    override fun onCameraPreviewParameter(cameraId: Int, cameraInfo: CameraInfo?) {
        KLog.d(TAG, "onCameraPreviewParameter, cameraId = $cameraId")
    }

    override fun onCameraRelease(cameraId: Int) {
        KLog.d(TAG, "onCameraRelease, cameraId = $cameraId")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.effect_record_delete_button -> {
                val confirmTips = context?.getString(R.string.delete_last_video)
                val confirmBtn = context?.getString(R.string.give_up_cancel)
                val cancelBtn = context?.getString(R.string.give_up_sure)
                ConfirmDialog.Builder()
                        .title(confirmTips)
                        .cancelText(confirmBtn)
                        .confirmText(cancelBtn)
                        .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                            override fun onConfirm() {
                                // Confirming the delete prompt calls model.clearAll().
                                model.clearAll()
                            }
                        })
                        .canceledOnTouchOutside(false)
                        .showFullScreen(true)
                        .build()
                        .showInActivity(activity)
            }
            R.id.effect_record_cancel_text -> {
                // Taps less than 500 ms apart are ignored, so finishRecording is not called twice.
                if (!CommonUtils.isFastClick(500)) {
                    model.finishRecording()
                }
            }
            R.id.effect_record_tips1 -> {
                view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
            }
            R.id.effect_record_tips2 -> {
                view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
            }
            R.id.effect_record_back_button -> {
                // Reports a quit event whose key3 is the one-based segment number, so index 0
                // reports "1".
                val property = Property()
                property.putString(KEY1, "0")
                property.putString(KEY2, recordType)
                property.putString(KEY3, (model.getIndex() + 1).toString())
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), YOU_YUN_TONG_BI_VALUE, EVENT_REPORT_QUIT, property)
                // With no recorded segment and no start under way, the activity closes at once;
                // otherwise a confirmation dialog is shown, titled differently while recording.
                if (model.getIndex() == 0 && !countingDown.get()) {
                    activity?.finish()
                } else {
                    var loseTips = context?.getString(R.string.delete_last_video)
                    var confirmBtn = context?.getString(R.string.give_up_cancel)
                    var cancelBtn = context?.getString(R.string.give_up_sure)
                    if (model.getRecordState().value == RecordState.RECORDING) {
                        loseTips = context?.getString(R.string.request_give_up_record)
                        confirmBtn = context?.getString(R.string.give_up_cancel)
                        cancelBtn = context?.getString(R.string.give_up_sure)
                    }
                    ConfirmDialog.Builder()
                            .title(loseTips)
                            .cancelText(confirmBtn)
                            .confirmText(cancelBtn)
                            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                                override fun onConfirm() {
                                    activity?.finish()
                                }

                            })
                            .canceledOnTouchOutside(false)
                            .showFullScreen(true)
                            .build()
                            .showInActivity(activity)
                }
            }
            R.id.effect_record_switch_camera -> {
                videoRecord.n()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag makes sure the recorder is torn down only once.
        if (destroyed) {
            return
        }
        destroyed = true
        // Only filter-event messages are removed here; onPause removes the other message types.
        handler.removeMessages(HANDLER_MSG_FILTER_EVENT)
        tipsDisposable?.dispose()
        progressDisposable?.dispose()
        loadingDialog.dismissLoading()
        videoRecord.k()
        videoRecord.a(false)
        // Each null is cast so that it reaches the matching overload, undoing every registration
        // made in setupRecorder before the final j() call.
        videoRecord.a(null as b?)
        videoRecord.a(null as k?)
        videoRecord.a(null as zo0?)
        videoRecord.a(null as com.zalsaza.toolbox.camera.b?)
        videoRecord.a(null as g?)
        videoRecord.a(null as l?)
        videoRecord.j()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        KLog.d(TAG, "onHiddenChanged, hidden = $hidden")
    }

    override fun onPause() {
        super.onPause()
        // On pause the button is reset and the pending timeout, face and progress messages are
        // removed; the 30-second timeout is not re-armed on resume.
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.reset()
        videoRecord.g()
        handler.removeMessages(HANDLER_MSG_DELAY_TASK)
        handler.removeMessages(HANDLER_MSG_HIDE_FACE)
        handler.removeMessages(HANDLER_MSG_SHOW_FACE)
        handler.removeMessages(HANDLER_MSG_REAL_PROGRESS)
    }

    /**
     * Starts the fake-progress ticker if it is not running, then posts the real value in
     * thousandths: f = 0.4 sends arg1 = 400.
     */
    override fun onProgress(f: Float) {
        updateFakeProgress(f)
        KLog.d(TAG, "real progress = $f")
        val msg = Message()
        msg.what = HANDLER_MSG_REAL_PROGRESS
        msg.arg1 = (f * 1000).toInt()
        msg.obj = true
        handler.sendMessage(msg)
    }

    override fun onResume() {
        super.onResume()
        handler.sendEmptyMessage(HANDLER_MSG_HIDE_FACE)
        com.zalsaza.api.common.MediaSourceConfig.useRecordedMedia()
        // The first resume only records that startup happened; later resumes call videoRecord.h()
        // and log a VideoRecordException instead of crashing.
        if (resumed) {
            try {
                MLog.info("EffectRecordFragment", "onResume")
                videoRecord.h()
            } catch (e2: VideoRecordException) {
                MLog.error("EffectRecordFragment", "record onResume() error:", e2, *arrayOfNulls<Any>(0))
            }
        } else {
            resumed = true
        }

        // Coming back mid-session clears countingDown, and a finished model is undone, so the user
        // records the last step again instead of being handed a stale result.
        if (model.getRecordState().value != RecordState.NONE) {
            countingDown.set(false)
            if (model.isFinished()) {
                model.undo()
            }
        }
    }

    /**
     * Acts only when the model is in FINISH and a start was in progress, so one recording yields
     * one notification, because the flag is cleared first.
     */
    override fun onStop(result: Boolean) {
        val isCountingDown = countingDown.get()
        if (model.getRecordState().value == RecordState.FINISH && isCountingDown) {
            countingDown.set(false)
            if (model.isFinished()) {
                model.undo()
                return
            }
            // For gif mode, the result is notified after convertToVideo ends, whether it succeeds
            // or fails; other modes are notified at once.
            if (model.isCurrentGif()) {
                loadingDialog.showLoading(activity, "video to gif")
                model.convertToVideo(object : RecordCallback {
                    override fun onSuccess() {
                        loadingDialog.dismissLoading()
                        finishRecordingAndNotify()
                    }

                    override fun onError(i: Int, s: String) {
                        loadingDialog.dismissLoading()
                        finishRecordingAndNotify()
                    }
                })
            } else {
                finishRecordingAndNotify()
            }
        }
    }

    override fun onStart(result: Boolean) {}

    override fun onVideoRecordError(errorCode: Int, message: String?) {
        KLog.e(TAG, "record error, message = $message")
    }

    /**
     * Throttled to one event per 200 ms: the timestamp is updated for any state, and only 1 (hide)
     * and 2 (show) post a face-hint message.
     */
    override fun c(state: Int) {
        val currentTime = System.currentTimeMillis()
        if (currentTime > lastProgressTime + 200) {
            lastProgressTime = currentTime
            if (state == 1) {
                handler.sendEmptyMessage(HANDLER_MSG_HIDE_FACE)
            } else if (state == 2) {
                handler.sendEmptyMessage(HANDLER_MSG_SHOW_FACE)
            }
        }
    }

    override fun d(type: Int, value: Int) {}

    override fun a(type: Int, filePath: String?) {
        // In video or gif mode, a file arriving during recording becomes a first frame; one
        // arriving at any other time becomes the shadow image.
        if (model.isCurrentVideoOrGif()) {
            YYTaskExecutor.postToMainThread(object : Runnable {
                override fun run() {
                    if (model.getRecordState().value == RecordState.RECORDING) {
                        model.addFirstFrame(filePath)
                    } else {
                        model.addShadow(filePath)
                    }
                }
            })
        } else {
            progressDisposable?.dispose()
            // Otherwise a one-second animation runs: every 16 ms the value is (n + 1) × 16 / 1000.
            // Tick 61 gives 0.992 and tick 62 gives 1.008, which stores the file as video, first
            // frame and shadow and notifies the listener.
            progressDisposable = Flowable.interval(16, TimeUnit.MILLISECONDS)
                    .map { aLong -> ((aLong + 1) * 16f) / 1000f }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Float> {
                        override fun accept(aFloat: Float?) {
                            model.updateProgress(aFloat ?: 0f)
                            if ((aFloat ?: 0f) >= 1f) {
                                progressDisposable?.dispose()
                                countingDown.set(false)
                                model.addVideo(filePath)
                                model.addFirstFrame(filePath)
                                model.addShadow(filePath)
                                finishRecordingAndNotify()
                            }
                        }
                    }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    /**
     * With a null listener, finishRecordingAndNotify still sends its filter message but reports
     * the result to no one.
     */
    fun setRecordResultListener(callback: RecordResultListener?) {
        this.callback = callback
    }

    /**
     * Advances a simulated progress every tick while recording, offset by the last real progress.
     */
    private fun updateFakeProgress(realProgress: Float) {
        // Only one ticker runs at a time, so realProgress stays at the value from the call that
        // started it.
        if (progressDisposable?.isDisposed == false) {
            return // 已经更新了
        }
        progress = 0f
        // The tick period is round(100 / speed) ms, so speed 2 ticks every 50 ms and a null speed
        // ticks every 100 ms.
        progressDisposable = Flowable.interval((Math.round(100f / (model.getCameraInfo()?.speed
                ?: 1f))).toLong(), TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long?) {
                        // The ticker stops itself once the model leaves RECORDING and removes any
                        // progress messages still queued.
                        if (model.getRecordState().value != RecordState.RECORDING) {
                            progressDisposable?.dispose()
                            handler.removeMessages(HANDLER_MSG_REAL_PROGRESS)
                            return
                        }
                        val msg = Message()
                        msg.what = HANDLER_MSG_REAL_PROGRESS
                        // Each tick adds 100 thousandths to the starting real value: tick 0 with
                        // realProgress 0.4 gives 100 + 400 = 500, which the handler shows as 0.5.
                        msg.arg1 = (((aLong ?: 0L) + 1L) * 100L + realProgress * 1000).toInt()
                        handler.sendMessage(msg)
                        KLog.d(TAG, "fake progress = ${(aLong ?: 0L) * 100}")
                    }

                }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun startRecordListener() {
        // Arms the 30-second give-up message, which is removed only by the recorder listener's
        // onStart or by onPause.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_DELAY_TASK, 30 * 1000L)
        try {
            videoRecord.a(object : i {
                override fun onStart() {
                    handler.removeMessages(HANDLER_MSG_DELAY_TASK)
                    loadingDialog.dismissLoading()
                    modelReady = true
                    if (pendingClick) {
                        pendingClick = false
                        // Replays a start requested before readiness as a click on the record
                        // button, which goes through the same countdown guard.
                        YYTaskExecutor.postToMainThread(object : Runnable {
                            override fun run() {
                                view!!.findViewById<EffectRecordButton>(R.id.effect_record_button)!!.performClick()
                            }
                        })
                    }
                }
            })
        } catch (e: VideoRecordException) {
            KLog.e(TAG, e.message.toString())
            loadingDialog.dismissLoading()
            e.printStackTrace()
        }
    }

    private fun startRecordingSession() {
        // Only video or gif mode passes the model's sound path and does the start steps below;
        // photo mode goes straight to the shared call.
        if (model.isCurrentVideoOrGif()) {
            videoRecord.b(model.getRecordPictureSoundPath2())
            // With a created filter and effect type 22, recording waits for the filter's prepare
            // callback. This branch returns before the analytics report at the end, so that event
            // is not sent.
            if (filterId != com.zalsaza.gpuimagefilter.utils.m.a && effectType == 22) {
                videoRecord.f().a(filterId, object : com.zalsaza.gpuimagefilter.filter.p.b {
                    override fun onPrepared() {
                        val params = mutableMapOf<Int, Any>()
                        params[64] = 0
                        params[32] = 1
                        // Keys 64, 32 and 128 are set to 0, 1 and the running frame counter before
                        // the same start sequence as the branch below.
                        params[128] = frameSeq++
                        videoRecord.f().a(filterId, params)
                        videoRecord.b(0)
                        videoRecord.m()
                        videoRecord.b(model.getRecordPath(), outputWidth, outputHeight, 0, 100, false)
                        sendFilterMessage(JsonModel.CODE_10)
                    }
                })
                return
            } else {
                videoRecord.b(0)
                videoRecord.m()
                sendFilterMessage(JsonModel.CODE_10)
            }
        }
        videoRecord.b(model.getRecordPath(), outputWidth, outputHeight, 0, 100, false)
        val property = Property()
        property.putString(KEY1, "0")
        property.putString(KEY2, recordType)
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), YOU_YUN_TONG_BI_VALUE, EVENT_REPORT_SHOW_PLAY, property)
    }

    /**
     * Resolves the configured effect to an absolute file, sets it on the filter, and stops early
     * if the path is null or the file does not exist.
     */
    private fun applyEffect() {
        val filterGroup = videoRecord.f()
        var effectPath = model.getCameraInfo()?.effect_path
        // "NORMAL_EFFECT" means the bundled template: it is copied out if missing and
        // effect0.ofeffect in it is used.
        if (effectPath == "NORMAL_EFFECT") {
            copyTemplateIfMissing()
            effectPath = effectFilePath()
        } else {
            effectPath = VideoEditOptions.getResAbsolutePath(model.getResourceDir(), model.getCameraInfo()?.effect_path)
        }
        if (effectPath == null || !FileUtils.fileExists(effectPath)) {
            KLog.d(TAG, "effect path is null or not exist, please check it.")
            return
        }
        Log.d(TAG, "record effect path is $effectPath")
        val parentFile = parentDirectory(effectPath)
        // The effect's type comes from uiinfo.conf in the same directory: for /x/y/e.ofeffect it
        // reads /x/y/uiinfo.conf.
        val uiInfoFile = "$parentFile/uiinfo.conf"
        val effectType = EffectConfigUtils.getVideoType(uiInfoFile)
        val config = mutableMapOf<Int, Any>()
        // The type defaults to 8, MERGED_VIDEO gives 22 and VIDEO_LIST gives 20.
        this.effectType = 8
        when (effectType) {
            VideoEditBean.VideoType.MERGED_VIDEO -> this.effectType = 22
            VideoEditBean.VideoType.VIDEO_LIST -> {
                this.effectType = 20
                EffectConfigUtils.getVideoConfigs(uiInfoFile)?.let { videoList ->
                    for (effectConfig in videoList) {
                        // Relative video paths are made absolute against the effect directory, so
                        // "a.mp4" becomes "/x/y/a.mp4", and the list is stored as JSON under key
                        // 64.
                        effectConfig.videoPath = parentFile + File.separator + effectConfig.videoPath
                    }
                    config[64] = Gson().toJson(videoList)
                }
            }
        }
        // The filter is created only once, with the type found on that first call; later effects
        // reuse the same id.
        if (filterId == com.zalsaza.gpuimagefilter.utils.m.a) {
            filterId = filterGroup.a(this.effectType, "-1")
        }
        Log.d(TAG, "filterID is $filterId")
        if (config[1] != null && config[1] == effectPath) {
            return
        }
        // The effect path goes under key 1, then the voice-change mode is read from the effect's
        // directory and event CODE_14 is sent.
        config[1] = effectPath
        filterGroup.a(filterId, config)
        filterGroup.a(EffectConfigBean.beanWithDirectory(File(effectPath).parent).voiceChangeMode)
        sendFilterMessage(JsonModel.CODE_14)
    }

    private fun parentDirectory(effect: String): String {
        return File(effect).parent
    }

    /**
     * Filter events go through the handler, so they reach the filter on the UI thread and in the
     * order they were sent.
     */
    private fun sendFilterMessage(id: Int) {
        val msg = Message()
        msg.what = HANDLER_MSG_FILTER_EVENT
        msg.arg1 = id
        handler.sendMessage(msg)
    }

    /**
     * The default effect file inside the template directory.
     */
    private fun effectFilePath() = "${templateDirPath()}/effect0.ofeffect"

    /**
     * The template lives under the app's private files directory.
     */
    private fun templateDirPath() = "${BasicConfig.getInstance().appContext.filesDir.path}/template_filter"

    /**
     * Runs when the record-state observer sees FINISH.
     */
    private fun stopRecording() {
        videoRecord.i()
        // In video or gif mode, if the model has more steps to go, the next segment's path is
        // passed to the recorder right after it stops.
        if (model.isCurrentVideoOrGif() && !model.isFinished()) {
            videoRecord.b(model.getNextRecordPath(), outputWidth, outputHeight, 0, 100, false)
        }
        progressDisposable?.dispose()
        handler.removeMessages(HANDLER_MSG_REAL_PROGRESS)
        val property = Property()
        property.putString(KEY1, "0")
        property.putString(KEY2, recordType)
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), YOU_YUN_TONG_BI_VALUE, EVENT_REPORT_STOP_PLAY, property)
    }

    /**
     * Receives the model's mode and the file path for the current index, which may be null.
     */
    interface RecordResultListener {
        fun onRecordFinished(mode: Int, filePath: String?)
    }

    companion object {
        private const val TAG = "EffectRecordFragment"

        private const val KEY1 = "key1"
        private const val KEY2 = "key2"
        private const val KEY3 = "key3"
        private const val YOU_YUN_TONG_BI_VALUE = "13603"
        private const val EVENT_REPORT_SHOW = "0003"
        private const val EVENT_REPORT_SHOW_PLAY = "0004"
        private const val EVENT_REPORT_QUIT = "0005"
        private const val EVENT_REPORT_STOP_PLAY = "0006"

        private const val SHARED_PREF_SHOW_TIPS1 = "sharedpref_show_tips1"
        private const val SHARED_PREF_SHOW_TIPS2 = "sharedpref_show_tips2"
        private const val TEMPLATE_TK_ZIP = "template_filter.zip"

        /**
         * What values the main-looper handler switches on.
         */
        private const val HANDLER_MSG_DELAY_TASK = 0
        private const val HANDLER_MSG_SHOW_FACE = 1
        private const val HANDLER_MSG_HIDE_FACE = 2
        private const val HANDLER_MSG_REAL_PROGRESS = 3
        private const val HANDLER_MSG_FILTER_EVENT = 4

        /**
         * Button maximum and progress divisor whenever the mode is not video or gif, or no
         * record_duration is configured.
         */
        private const val DURATION = 1000f
    }

}
