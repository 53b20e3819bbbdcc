/*
 * Hosts the camera recording screen: it checks permissions, builds a RecordPresenter and a
 * RecordModel whose RecordComponentManager owns the UI components, and forwards lifecycle and
 * recording callbacks to those components. Setup runs in two stages: onCreate prepares the
 * recorder and the record-process component, and only after the recorder reports its first frame
 * does delayInitRunnable register the remaining components and apply music, material, draft and
 * hashtag data from the intent. Draft state lives in a RecordDraftController created by initDraft;
 * it is flushed on record changes, close and back, and may be rebuilt when another draft arrives.
 * Intent extras are read both through ARouter-injected fields and directly from getIntent(), so
 * onNewIntent calls setIntent and re-injects before re-running the same helpers.
 */
package com.bi.minivideo.main.camera.record;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.user.UserStatusHandler;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.minivideo.laucher.InitializeManager;
import com.bi.minivideo.main.GuideRecordActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.FromTypeUtil;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.GameListDataPreLoadHelper;
import com.bi.minivideo.main.camera.record.game.http.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.recordhome.HomeAnimationEndAction;
import com.bi.minivideo.main.camera.record.recordhome.RecordHomeFragment;
import com.bi.minivideo.main.camera.record.setting.RecordSettingMenu;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugClient;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.minivideo.utils.RecordUtils;
import com.bi.utils.HiidoReporter;
import com.bytedance.bdtracker.RecordStartEvent2;
import com.bytedance.bdtracker.GamePreloadFailedEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.SettingNewShowEvent;
import com.bytedance.bdtracker.RecordDialogsShowEvent;
import com.bytedance.bdtracker.MaterialEntryComponent;
import com.bytedance.bdtracker.NewMaterialMvEntryComponent;
import com.bytedance.bdtracker.RecordPreviewComponent;
import com.bytedance.bdtracker.IRecordView;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.RecordProgressBarComponent;
import com.bytedance.bdtracker.NewIntentSourceReporter;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.AppNavigator;
import com.bytedance.bdtracker.ShadowComponent;
import com.bytedance.bdtracker.SourceTracker;
import com.bytedance.bdtracker.SpeedBarComponent;
import com.bytedance.bdtracker.BaseComponent;
import com.bytedance.bdtracker.FinishRecordPageEvent;
import com.bytedance.bdtracker.RecordComponentManager;
import com.bytedance.bdtracker.TopBarComponent;
import com.bytedance.bdtracker.RecordFilterComponent;
import com.bytedance.bdtracker.MusicStoreInfoEvent;
import com.bytedance.bdtracker.FocusComponent;
import com.bytedance.bdtracker.LocalVideoComponent;
import com.bytedance.bdtracker.OpenCameraFailEvent;
import com.zalsaza.api.common.MediaSourceConfig;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.athena.annotation.MessageBinding;

/**
 * 录制页面 Activity
 */
@Route(path = "/Record/Activity/")
public class RecordActivity extends BaseActivity implements IRecordView, RecordProcessComponent.Listener {

    private static final String TAG = "RecordActivity";

    /**
     * Injected by ARouter.inject from the extra of the same name and refreshed only when
     * onNewIntent injects again; it is only logged in initFromIntent, while loadMusicTagFromIntent
     * reads the extras directly instead of these fields.
     */
    @Autowired(name = "musicTagId")
    String musicTagId;
    @Autowired(name = "musicTagLocalPath")
    String musicTagLocalPath;
    @Autowired(name = "musicTagLocalName")
    String musicTagLocalName;
    /**
     * materialId, materialIds and materialType feed ensureExpressionBundle, prepareMaterialBundle
     * and applyGameExpressionFromIntent; materialType only gates bundle creation, and the built
     * bundle stores the literal "expression" in its place.
     */
    @Autowired(name = "materialId")
    String materialId;

    @Autowired(name = "materialIds")
    String materialIds;

    @Autowired(name = "materialType")
    String materialType;

    //录制控制器
    private RecordPresenter recordController;
    //成员状态数据
    private RecordModel recordModel;
    //草稿控制器
    private RecordDraftController draftController;
    /**
     * Created and registered in initRecordProcess during onCreate, before the other components, so
     * the close button, back key and recording callbacks can reach it before delayed init has run.
     */
    private RecordProcessComponent recordProcessComponent;
    /**
     * While null or not visible, initDraft shows the record container and onResume sends the page
     * statistic; removeHomeFragment returns early while it is null.
     */
    private RecordHomeFragment recordHomeFragment;

    /**
     * -1 means no draft. It is filled from the KEY_DATA_DRAFT_ID extra, else from saved state, and
     * passed to RecordDraftController.initDraft; onNewIntent replaces it only with a positive,
     * different id.
     */
    private long draftId = -1;

    /**
     * Injected but only logged; applyHashTagFromIntent reads the hashTag extra directly into
     * recordModel.materialHashTag.
     */
    @Autowired(name = "hashTag")
    long hashTag = 0;

    /**
     * Root of the record UI, made visible by initDraft or removeHomeFragment; onDestroy also calls
     * removeCallbacks on it for delayInitRunnable.
     */
    private View recordContainerLayout;

    /**
     * Lets onResume skip resumeVideoRecord on the first resume, which follows right after
     * initVideoRecord in onCreate.
     */
    private boolean isFirstResume = true;
    /**
     * Cleared only after performDelayedInit returns, so any later run of delayInitRunnable just
     * hides the surface background.
     */
    private boolean delayInitPending = true; // 首帧回调后只执行一次延迟初始化
    /**
     * Read once when the activity is constructed, defaulting to true; it picks the initial filter
     * name and the camera facing passed to initVideoRecord.
     */
    private boolean frontCameraSelected = CommonPref.instance().
            getBoolean("pref_camera_front_state", true);
    /**
     * Set when a music_info extra is present or applied; it forces the onResume statistic's
     * jump-from value to "1" and is cleared by onBackPressed.
     */
    private boolean hasMusicInfo = false;
    /**
     * Default "99"; initFromIntent overwrites it from the source_from extra, restores "99" if that
     * yields null and forces "33" for push entries before reporting it.
     */
    @Autowired(name = "source_from")
    String sourceFrom = "99";

    /**
     * A positive value marks a push entry: initFromIntent then reports source "33" and
     * preloadFailShowGameList starts the game directly.
     */
    @Autowired(name = "ext_push_id")
    long extPushId = 0;
    /**
     * Computed once in onCreate over camera, audio and both storage permissions; without all four
     * the activity redirects to the guide screen.
     */
    private boolean hasRecordPermissions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, this + " onCreate() " + savedInstanceState);
        MLog.info(TAG, "isTask %s, taskid %s", isTaskRoot(), getTaskId());

        DisplayUtils.getInstance().init(this);
        /**
         * 使用 ARouter 注入参数
         */
        try {
            // Injection must come before ensureExpressionBundle and initFromIntent, which read the
            // injected fields. If ARouter was not initialized, inject throws InitException; the
            // catch initializes it with the application and retries once, and a second failure is
            // not caught.
            ARouter.getInstance().inject(this);
        } catch (InitException e) {
            tv.athena.klog.api.KLog.a(TAG, "ARouter inject error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            ARouter.init(getApplication());
            ARouter.getInstance().inject(this);
        }
        /**
         * 录制权限检查
         */
        hasRecordPermissions = hasPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Copies all current extras into the guide intent with replaceExtras, starts the guide
        // screen and finishes this activity.
        if (!hasRecordPermissions) {
            // 没有权限时转到引导页
            Intent intent = new Intent(this, GuideRecordActivity.class);
            intent.replaceExtras(getIntent());
            startActivity(intent);
            finish();
        }

        // Immersive mode and a transparent status bar are set before super.onCreate; both are
        // reapplied on regaining window focus and on SettingNewShowEvent.
        setImmersiveMode();
        setStatusBarColor2(R.color.transparent);
        super.onCreate(savedInstanceState);

        /**
         * 从Intent中准备激活表情的 bundle
         */
        ensureExpressionBundle();
        // Keeps the screen on while this window is shown, so the display timeout does not
        // interrupt a take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 使用组件化的方式，构建预览界面
         */
        View v = getLayoutInflater().inflate(R.layout.activity_record1, null, false);
        setContentView(v);
        this.recordContainerLayout = v.findViewById(R.id.record_container_lay);
        // The presenter receives this activity as both context and IRecordView; the component
        // manager receives the model, presenter and inflated root, so every registered component
        // works on the same recordModel.
        recordController = new RecordPresenter(this, this);
        recordModel = new RecordModel();
        // The manager must exist before initRecordProcess registers the first component, and
        // setupCloseButton and initRecorder right after use recordModel views such as
        // mCloseRecordBtn and mPreviewGLSurfaceView.
        recordModel.recordComponentManager = new RecordComponentManager(recordModel, recordController, v, this);
        /**
         * 初始化录制过程组件
         */
        initRecordProcess();
        /**
         * 初始化录制控制器
         */
        initRecorder();

        // The intent extra wins and saved state is consulted only while draftId is still negative.
        // Example: extra 12 and saved 30 give 12; no extra and saved 30 give 30; neither gives -1.
        if (getIntent().getExtras() != null) {
            draftId = getIntent().getExtras().getLong("KEY_DATA_DRAFT_ID", -1);
            MLog.info(TAG, "onCreate extras != null" + draftId);
        }
        // 从savedInstanceState恢复 draft id
        if (savedInstanceState != null && draftId < 0) {
            draftId = savedInstanceState.getLong("KEY_DATA_DRAFT_ID", -1);
            MLog.info(TAG, "getdraftid from savetanceStates==" + draftId);
        }
        // Starts the OF debug auto-connect when the debug preferences allow it.
        onWindowReady();

        /**
         * 预先加载数据
         */
        GameListDataPreLoadHelper.preloadGameList();
        // Only marks hasMusicInfo here; the music itself is applied later by
        // applyMusicInfoFromIntent from onPostWindowReady and performDelayedInit.
        MusicStoreInfoData musicInfo = getIntent().getParcelableExtra("music_info");
        if (musicInfo != null) {
            hasMusicInfo = true;
        }
        // Resets the static RecordSettingMenu.stickerGameActive flag for this page.
        RecordSettingMenu.stickerGameActive = false;
        initFromIntent(getIntent());

        // Reports the 14101/0008 entry event with the resolved sourceFrom as key1; onNewIntent
        // sends the same event again.
        Map<String, String> map = new HashMap<>();
        map.put("key1", sourceFrom);
        HiidoReporter.INSTANCE.reportEvent("14101", "0008", map);
        RapidBoot.sTicker.stop("RecordActivity onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");

        MediaSourceConfig.useRecordedMedia();
        // On later resumes the presenter resumes the video recorder; the first resume skips this
        // step.
        if (!isFirstResume && recordController != null) {
            recordController.resumeVideoRecord();
        }
        isFirstResume = false;
        if (recordModel != null && recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onResume();
        }
        // Restores the draft's record state, telling the controller whether the home fragment is
        // visible, which is false when none exists.
        if (draftController != null) {
            boolean recordFragmentVisible = false;
            if(recordHomeFragment != null){
                recordFragmentVisible = recordHomeFragment.isVisible();
            }
            draftController.backToRecordState(recordFragmentVisible);
        }

        // The page statistic is sent only when the home fragment field is null, no fragment is
        // tagged tag_home_fragment, or that fragment is hidden.
        if (  recordHomeFragment ==null ||
                getSupportFragmentManager().findFragmentByTag("tag_home_fragment")==null ||
                getSupportFragmentManager().findFragmentByTag("tag_home_fragment").isHidden()) {
            String account = getIntent().getStringExtra("jump_command_from");
            // Maps jump_command_from to the reported value: "2" or "3" give "4", "1" gives "3",
            // "4" gives "5", anything else including null gives "2"; hasMusicInfo overrides all of
            // these with "1". Example: "3" without music reports "4".
            String jumpFrom = "2";
            if ("2".equals(account) || "3".equals(account)) {
                jumpFrom = "4";
            } else if ("1".equals(account)) {
                jumpFrom = "3";
            } else if ("4".equals(account)) {
                jumpFrom = "5";
            }
            jumpFrom = hasMusicInfo ? "1" : jumpFrom;
            // The topic is optional: without a bundle extra or its topic key, null is reported.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            String topicName = null;
            if (bundle != null) {
                topicName = bundle.getString("topic");
            }
            StatisticReporter.reportEvent20310_0001(jumpFrom, topicName);
        }

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveMode();
            setStatusBarColor2(R.color.transparent);
        }
    }

    @Override
    protected void onStop() {
        MLog.info(TAG, "onStop");
        super.onStop();
        // Shows the surface background over the preview while stopped; delayInitRunnable hides it
        // again on the next first frame.
        if (recordModel != null && recordModel.mSurfaceBgView != null) {
            recordModel.mSurfaceBgView.setVisibility(View.VISIBLE);
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onStop();
        }
    }

    /**
     * Reapplies immersive mode and the transparent status bar after the new settings menu is
     * shown.
     */
    @MessageBinding
    public void onSetingNewShowEvent(final SettingNewShowEvent newShow) {

        tv.athena.klog.api.KLog.c("tagger", "onNewSettingMenuShow");
        setImmersiveMode();
        setStatusBarColor2(R.color.transparent);
    }

    /**
     * 初始化录制过程组件
     */
    private void initRecordProcess() {
        // Registers the record-process component first, adjusts the preview layout and makes this
        // activity its Listener, so the component's callbacks reach the methods below.
        recordProcessComponent = new RecordProcessComponent();
        recordModel.recordComponentManager.registerComponent(recordProcessComponent);
        recordProcessComponent.adjustPreviewLayout();
        recordProcessComponent.setListener((RecordProcessComponent.Listener) this);
        setupCloseButton();
    }

    /**
     * Wires the close button. Fast repeats are dropped by the throttled listener and by
     * CommonUtils.isFastClick(800L); otherwise it reports the 14101/0024 event with CameraModel's
     * draft id, flushes the draft and lets the record-process component give up, passing the
     * draft's imported flag (false without a controller).
     */
    private void setupCloseButton() {
        recordModel.mCloseRecordBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (CommonUtils.isFastClick(800L)) {
                    return;
                }
                MLog.info("RecordHomeFragment", "closeclick mRecordProcessComponent = " + recordProcessComponent +
                        " mRecordDraftController = " + draftController + " recordModel.mBreakPoints=" + recordModel.mBreakPoints);
                Map<String, String> map = new HashMap<>(2);
                map.put("key1", "");
                map.put("key2", "" + CameraModel.getInstance().getDraftId());
                HiidoReporter.INSTANCE.reportEvent("14101", "0024", map);
                if (draftController != null) {
                    draftController.flushToDraft();
                }
                if (recordProcessComponent != null) {
                    boolean isImported = false;
                    if (draftController != null) {
                        isImported = draftController.isImported();
                    }
                    recordProcessComponent.onGiveUp(isImported);
                }
                StatisticReporter.reportEvent20310_0016();
            }

            // Rapid repeated clicks are ignored.
            @Override
            protected void onRapidClick() {

            }
        });
    }

    /**
     * Any change to the recording is written to the draft at once; nothing happens before
     * initDraft has created the controller.
     */
    @Override
    public void onRecordChanged() {
        if (draftController != null) {
            draftController.flushToDraft();
        }
    }

    /**
     * 保存当前草稿 id
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tv.athena.klog.api.KLog.c(TAG, "onSaveInstanceStatue=====");
        // Only positive ids are saved, matching onCreate, which falls back to the bundle only when
        // the intent gave no valid id.
        if (draftController != null && draftController.getDraftId() > 0) {
            outState.putLong("KEY_DATA_DRAFT_ID", draftController.getDraftId());
            tv.athena.klog.api.KLog.c(TAG, " save draftID=" + draftController.getDraftId() + " into bundle");
        }
    }

    @Override
    public void onRecordProgress(float progress) {
        MLog.debug(TAG, "onRecordProgress :" + progress);
        // The progress bar is looked up by its registered name, and progress is truncated to int,
        // e.g. 45.8 becomes 45.
        RecordProgressBarComponent progressBar = (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
        progressBar.setProgress((int) progress);
    }

    @Override
    public void onRecordStart() {
        // Switches the record-process controls to their recording layout first, then notifies the
        // other components.
        MLog.info(TAG, "onRecordStart ; captureState =" + recordController.getCaptureState());
        recordProcessComponent.showRecordingControls();
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStart();
        }
    }

    @Override
    public void onRecordStop() {
        MLog.debug(TAG, "onRecordStop");
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStop();
        }
    }

    /**
     * Removing a segment forwards onStopRecord to the components.
     */
    @Override
    public void onSegmentRemoved() {
        RecordComponentManager manager = recordModel.recordComponentManager;
        if (null != manager) {
            manager.onStopRecord();
        }
    }

    @Override
    public RecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * Passes the new record state position to the draft; it is ignored until initDraft has run.
     */
    @Override
    public void onRecordStateChanged(int position) {
        if (draftController != null) {
            draftController.setDraftState(position);
        }

    }

    /**
     * Topic changes count as record changes and are flushed to the draft.
     */
    @Override
    public void onTopicsChanging() {
        onRecordChanged();
    }

    /**
     * Notifies the components, then posts RecordStartEvent2 on the Sly bus for other listeners.
     */
    @Override
    public void onRecordStarted() {
        RecordComponentManager manager = recordModel.recordComponentManager;
        if (null != manager) {
            manager.onStartRecord();
        }
        Sly.Companion.postMessage(new RecordStartEvent2());
    }

    @Override
    public void onExitRecord() {
        RecordComponentManager manager = recordModel.recordComponentManager;
        if (null != manager) {
            manager.onRecordFinish();
        }
    }

    /**
     * Discarding the recording closes the page.
     */
    @Override
    public void onRecordDiscarded() {
        finish();
    }

    /**
     * Stores whether recorder init succeeded in the shared model.
     */
    @Override
    public void onVideoRecordInit(boolean succeed) {
        recordModel.openCameraSucceed = succeed;
    }

    /**
     * Keeps the latest blurred frame in recordModel.mCurrentShadowBitmap.
     */
    @Override
    public void onBlurBitmap(Bitmap currentShadowBitmap) {
        recordModel.mCurrentShadowBitmap = currentShadowBitmap;
    }

    @Override
    public void onPostWindowReady() {
        MLog.info(TAG, "onUIReady");
        // isDestroyed() exists only from API 17, so the version check short-circuits it on older
        // devices; because && binds tighter than ||, the test reads finishing OR (API 17+ AND
        // destroyed).
        if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        super.onPostWindowReady();
        RecordComponentManager manager = recordModel.recordComponentManager;
        if (null != manager) {
            manager.onStart();
        }
        // Debuggable builds also call prepareBlockCanary.
        if (BasicConfig.getInstance().isDebuggable()) {
            InitializeManager.INSTANCE.prepareBlockCanary();
        }
        // Shows the low-space dialog when hasEnoughSpace reports too little storage, then applies
        // any music_info extra; if the music component is not registered yet, only
        // recordModel.musicInfo and hasMusicInfo are set.
        if (!hasEnoughSpace()) {
            showLowSpaceDialog();
        }
        applyMusicInfoFromIntent(getIntent());
    }

    @Override
    public void initLayout() {
        super.initLayout();
        MLog.debug(TAG, "uiBeforeInitializeService");
    }

    /**
     * Each close, including those from onRecordDiscarded and FinishRecordPageEvent, plays the
     * slide-exit animation with no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_exit_from_top);
        MLog.info(TAG, "by finished ??");
    }

    /**
     * Reapplies the filter selected in the FilterModel singleton to the camera on returning from
     * another screen; onDestroy clears that selection.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (FilterModel.getInstance().getSelectedItem() != null){
            recordController.getCameraFilter().selectItem(FilterModel.getInstance().getSelectedItem());
        }
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy()");
        if (delayInitRunnable != null && recordContainerLayout != null) {
            tv.athena.klog.api.KLog.e(TAG, "remove delayRunnable");
            recordContainerLayout.removeCallbacks(delayInitRunnable);
        }
        // releaseResources runs before super.onDestroy; onPause also calls it when the page is
        // finishing.
        releaseResources();
        super.onDestroy();
        FilterModel.getInstance().setSelectedItem((LocalEffectItem) null);
    }

    /**
     * Deletes the draft through the controller, destroys the components, and resets the shared
     * expression core and the static from-type.
     */
    private void releaseResources() {
        MLog.info(TAG, "deInit");
        if (this.draftController != null) {
            this.draftController.deleteDraft();
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onDestroy();
        }
        AxisCenter.Companion.getService(IExpressionCore.class).reset();
        FromTypeUtil.resetFromType();
    }

    /**
     * Closes the page when a FinishRecordPageEvent is posted.
     */
    @MessageBinding
    public void onFinishAcitivty(FinishRecordPageEvent event) {
        MLog.info(TAG, "Finish Record Activity!");
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that the re-injected fields and applyHashTagFromIntent, which
        // reads getIntent(), use the new extras rather than the launch intent.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        MLog.info(TAG, this + " onNewIntent()  intent = " + intent);
        super.onNewIntent(intent);
        // Refreshes the components that stay alive across intents before the new data is applied.
        refreshComponentsState();
        NewIntentSourceReporter.INSTANCE.onNewIntent(this, intent);
        // A music_info extra takes priority; otherwise only a FROM_EDIT_DRAFT entry can switch
        // drafts.
        if (intent.getParcelableExtra("music_info") != null) {
            applyMusicInfoFromIntent(intent);
        } else {
            String fromwhere = intent.getStringExtra("record_from");
            if ("FROM_EDIT_DRAFT".equals(fromwhere)) {
                long draftid = intent.getLongExtra("KEY_DATA_DRAFT_ID", -1);
                // Switches only to a positive id that differs from the current one. Without a
                // controller (delayed init not done) the id is just stored for initDraft; if the
                // controller has the current draft, that draft is deleted and a new controller is
                // built for the new id; otherwise the current draft is kept.
                if (draftId != draftid && draftid > 0) {
                    if (draftController == null) {
                        MLog.info(TAG, "Had Not init, Draft Changed %s -> %s, Draft", draftId, draftid);
                        draftId = draftid;
                    } else if (draftController.hasDraft(draftId)) {
                        MLog.info(TAG, "remove pre empty draft, reinit ", draftId, draftid);
                        draftController.deleteDraft();
                        draftId = draftid;
                        initDraft();
                    } else {
                        MLog.info(TAG, "Cur Draft valid, Skip recover draft: %s", draftid);
                    }
                } else {
                    MLog.info(TAG, "Draft NO Changed %s", draftId);
                }
            }
        }
        // Re-resolves sourceFrom, applies the music tag, hashtag and game material from the new
        // intent, and reports the entry event again.
        initFromIntent(intent);

        loadMusicTagFromIntent(intent);
        applyHashTagFromIntent();
        applyGameExpressionFromIntent(intent);

        Map<String, String> map = new HashMap<>();
        map.put("key1", sourceFrom);
        HiidoReporter.INSTANCE.reportEvent("14101", "0008", map);
    }

    /**
     * Applies auto-downloaded music from offset 0 with the event's duration; events without music
     * are ignored.
     */
    @MessageBinding(scheduler = 2)
    public void onAutoDownloadMusicReady(MusicStoreInfoEvent event) {
        if (event == null || event.musicInfo == null) {
            return;
        }
        MusicEntryComponent component = (MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        component.selectMusic(event.musicInfo, 0, event.duration);
    }

    @Override
    public void refreshView() {
        // While a game expression is in use, a positive temporary tab replaces selectedTabInEP
        // (temp 0 keeps the current tab). The first time, with mHasGameExpression false, the
        // temporary music path and the voice, audio and music volumes are copied into the live
        // fields, and the flag stops later calls from copying again.
        if (AxisCenter.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
            recordModel.selectedTabInEP = recordModel.tempSelectedTabInEP > 0 ? recordModel.tempSelectedTabInEP : recordModel.selectedTabInEP;
            if (!recordModel.mHasGameExpression) {
                recordModel.mBackMusicPath = recordModel.mTempBackMusicPath;
                recordModel.mVoiceVolume = recordModel.mTempVoiceVolume;

                recordModel.mAudioVolume = recordModel.mTempAudioVolume;
                recordModel.mMusicVolume = recordModel.mTempMusicVolume;

                recordModel.mHasGameExpression = true;
            }
        }

        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.updateView();
        }

    }

    /**
     * 打开本地视频选择页
     */
    public void checkCameraMicPermissions(boolean isMvPicker) {
        // Opens the local video picker with request code 3, whose result makes onActivityResult
        // run initDraft; the MV variant also preselects tab 1.
        Intent intent = new Intent(this, VideoLocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_mv", isMvPicker);
        if (isMvPicker) {
            bundle.putInt("tab", 1);
        }
        intent.putExtra("key_record_extras", bundle);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onBackPressed() {
        // 游戏面板或滤镜面板处理了返回键时直接返回
        if (recordModel.recordComponentManager != null) {
            // An open game or filter panel consumes back first; back gives up the recording only
            // when neither handles it.
            BaseComponent gameComponent = recordModel.recordComponentManager.getComponent("RecordGameComponent");
            if (gameComponent instanceof RecordGameComponent && ((RecordGameComponent) gameComponent).handleBackPressed()) {
                return;
            }
            BaseComponent filterComponent = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
            if (filterComponent instanceof RecordFilterComponent && ((RecordFilterComponent) filterComponent).handleBackPressed()) {
                return;
            }
        }
        // Clears hasMusicInfo, flushes the draft and lets the record-process component give up,
        // passing whether the draft was imported.
        hasMusicInfo = false;
        MLog.info(TAG, "onBackPressed mRecordProcessComponent=" + recordProcessComponent + " recordModel.mBreakPoints=" + recordModel.mBreakPoints);
        boolean isImported = false;
        if (draftController != null) {
            draftController.flushToDraft();
            isImported = draftController.isImported();
        }
        if (recordProcessComponent != null) {
            recordProcessComponent.onGiveUp(isImported);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 5 matches the music store opened by handleMusicStorePush: picked music is
            // applied and the home fragment removed. Code 3 is the local video picker, after which
            // initDraft rebuilds the draft controller whatever the result code.
            case 5:
                MLog.info(TAG, "onActivityResult RESULT_CODE_TO_MUSICSTORE");
                if (data != null) {
                    applyMusicInfoFromIntent(data);
                    removeHomeFragment();
                }
                break;
            case 3:
                initDraft();
                break;
            default:
                break;
        }
    }


    @MessageBinding
    public void onDBChange(DraftChangeEvent event) {
        if (event == null) {
            return;
        }
        // Reloads the draft whose id the change event carries, once a draft controller exists;
        // null events are ignored.
        long draftId1 = event.video.id;
        if (draftController != null) {
            draftController.loadDraftById(draftId1);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.info(TAG, "onPause");
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onPause();
        }

        // When the page is finishing, resources are released here instead of waiting for
        // onDestroy.
        if (isFinishing()) {
            MLog.info(TAG, "isFinishing()");
            releaseResources();
        }
    }

    /**
     * When dialogs are shown without animation, the record-process controls go straight to idle.
     */
    @MessageBinding(scheduler = 2)
    public void onRecordDialogsShow(RecordDialogsShowEvent event) {
        boolean showWithAnim = event.isShowWithAnim();
        MLog.info(TAG, "[onExpressionShow] showWithAnim = " + showWithAnim);
        if (!showWithAnim) {
            recordProcessComponent.showIdleControls();
        }
    }

    /**
     * Fallback for a failed game-list preload: for push entries (extPushId > 0) the game component
     * starts its game directly.
     */
    @MessageBinding
    public void preloadFailShowGameList(GamePreloadFailedEvent event) {
        if (extPushId > 0) {
            BaseComponent gameComponent = recordModel.recordComponentManager.getComponent("RecordGameComponent");
            if (gameComponent instanceof RecordGameComponent) {
                ((RecordGameComponent) gameComponent).startGame();
            }
        }


    }

    /**
     * The home fragment's end-of-animation action removes it and reveals the record UI.
     */
    @MessageBinding
    public void onResetImmersiveStickyEvent(HomeAnimationEndAction event) {
        removeHomeFragment();
    }

    /**
     * 调试开关开启时自动连接 OF debug
     */
    private void onWindowReady() {
        // Auto-connect happens only if the debug switch and auto-connect preferences are both on,
        // the stored ip is not empty and the client state is 0.
        boolean isDebugSwitchOn = CommonPref.instance().getBoolean("conf_key_switch", false);
        if (!isDebugSwitchOn) {
            return;
        }
        String ip = CommonPref.instance().getString("conf_key_ip");
        boolean isAutoConnect = CommonPref.instance().getBoolean("conf_auto_connect", false);
        if (!isAutoConnect || "".equals(ip)) {
            return;
        }
        if (OfDebugClient.INSTANCE.getState() != 0) {
            return;
        }
        // The observer is bound to this activity's lifecycle: event 1 shows a connected toast, and
        // event 0 shows a failure toast and turns auto-connect off so later pages do not retry.
        OfDebugCmdLiveData.INSTANCE.observe(this, event -> {
            if (event == null) {
                return;
            }
            if (event.getEvent() == 1) {
                showToast("OF debug 已连接");
            }
            if (event.getEvent() == 0) {
                showToast("OF debug 连接失败，关闭自动连接");
                CommonPref.instance().putBoolean("conf_auto_connect", false);
            }
        });
        runOnUiThread(() -> OfDebugClient.INSTANCE.connect(ip));
    }


    @MessageBinding
    public void openCameraFail(OpenCameraFailEvent openFailEvent) {
        // Below API 23 permissions are granted at install time, so a camera failure there is
        // checked with hasCameraPermission. The dialog's confirm closes this page and opens the
        // app's system settings page in a new task, and any launch error is only printed.
        tv.athena.klog.api.KLog.c(TAG, " openCameraFail " + openFailEvent);
        //没有权限的情况下弹窗提示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !hasCameraPermission(true)) {
            checkCameraMicWithDialog(true, new ConfirmDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                    RecordActivity.this.finish();
                    // 跳转到系统设置
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 在处理了新的Intent后, 刷新复用的组件
     */
    private void refreshComponentsState() {
        // Refreshes filter, top bar, music entry and game in that order; each lookup is by name
        // and skipped when the component is missing or of another type.
        updateFilterComponent();
        refreshTopBarComponent();
        refreshMusicEntryComponent();
        refreshGameComponent();
    }

    /**
     * 刷新滤镜显示
     */
    private void updateFilterComponent() {
        // isFacing 1 selects videoPath and any other value coverPath; initRecorder fills both
        // strings.
        recordModel.mFilterName = recordModel.isFacing == 1 ? VideoRecordConstants.videoPath : VideoRecordConstants.coverPath;
        BaseComponent filterComponent = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
        if (filterComponent instanceof RecordFilterComponent) {
            ((RecordFilterComponent) filterComponent).updateFilterName();
        }
    }

    /**
     * 刷新录制顶部配置
     */
    private void refreshTopBarComponent() {
        BaseComponent component = recordModel.recordComponentManager.getComponent("TopBarComponent");
        if (component != null && component instanceof TopBarComponent) {
            ((TopBarComponent) component).resetRecordSettings();
        }
    }

    /**
     * 刷新MusicEntry显示
     */
    private void refreshMusicEntryComponent() {
        BaseComponent component = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (component != null && component instanceof MusicEntryComponent) {
            ((MusicEntryComponent) component).applyMusicInfo();
        }
    }

    /**
     * 刷新GameList显示
     */
    private void refreshGameComponent() {
        BaseComponent component = recordModel.recordComponentManager.getComponent("RecordGameComponent");
        if (component != null && component instanceof RecordGameComponent) {
            ((RecordGameComponent) component).prepareGame();
        }
    }

    /**
     * 处理表情参数
     */
    private void applyGameExpressionFromIntent(Intent intent) {
        // Runs when at least one of the injected materialId or materialIds is non-empty; both are
        // passed on, and either may be null.
        if (!TextUtils.isEmpty(materialIds) || !TextUtils.isEmpty(materialId)) {
            BaseComponent component = recordModel.recordComponentManager.getComponent("RecordGameComponent");
            if (component != null && component instanceof RecordGameComponent) {
                ((RecordGameComponent) component).setGameParams(materialId, materialIds);
            }
        }
    }

    /**
     * 处理Intent中的音乐信息
     */
    private void applyMusicInfoFromIntent(Intent intent) {
        // Without music_info nothing changes. Start time and record duration default to 0 when
        // absent, and recordModel.musicInfo and hasMusicInfo are set even if the music component
        // is not registered yet.
        MusicStoreInfoData musicStoreInfoData = intent.getParcelableExtra("music_info");
        if (musicStoreInfoData == null) {
            return;
        }
        recordModel.musicInfo = musicStoreInfoData;
        int musicClickedStartTime = intent.getIntExtra("music_start_time", 0);
        int musicRecordDuration = intent.getIntExtra("music_record_duration", 0);


        BaseComponent component = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (component != null && component instanceof MusicEntryComponent) {
            ((MusicEntryComponent) component).selectMusic(musicStoreInfoData, musicClickedStartTime, musicRecordDuration);
        }
        hasMusicInfo = true;
    }

    /**
     * After the base kick-off handling, pauses video capture.
     */
    @Override
    public void onKickOffHook(UserStatusHandler handler) {
        super.onKickOffHook(handler);
        if (recordProcessComponent != null) {
            recordProcessComponent.pauseCaptureVideo();
        }
    }

    /**
     * 初始化录制器
     */
    private void initRecorder() {

        // Loads both filter names into the static VideoRecordConstants fields; the initial filter
        // follows the saved camera facing.
        VideoRecordConstants.videoPath = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        VideoRecordConstants.coverPath = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
        recordModel.mFilterName = frontCameraSelected ? VideoRecordConstants.videoPath : VideoRecordConstants.coverPath;
        // Passes the preview GL surface, the fixed values 24000000 and 30, the output size from
        // VideoRecordConstants and the facing flag; speed comes from recordModel.mSpeed and audio
        // recording is switched on.
        recordController.initVideoRecord(recordModel.mPreviewGLSurfaceView, 24000000, 30,
                VideoRecordConstants.getVideoWidth(),
                VideoRecordConstants.getVideoHeight(), frontCameraSelected);
        recordController.setSpeed(recordModel.mSpeed);
        recordController.setAudioRecordEnabled(true);
        // The one-argument callback forwards to the two-argument one with the presenter's current
        // record duration, so both share one implementation.
        recordController.setMediaSampleListener(new com.zalsaza.api.videorecord.e() {
            @Override
            public void a(MediaSampleExtraInfo mediaSampleExtraInfo) {
                a(mediaSampleExtraInfo, recordController.getRecordDuration());
            }

            @Override
            public void a(MediaSampleExtraInfo mediaSampleExtraInfo, long currentTime) {
                //仅在卡点模式下才计算当前点击所在节奏的强度
                if (recordModel.mMusicBeatConfig != null) {
                    // Beat and PCM data are looked up at music start plus elapsed record time:
                    // start 5000 and currentTime 1200 query 6200. A time of 0 or below, or no beat
                    // config, skips the lookup, and null results leave the sample unchanged.
                    if (currentTime > 0) {
                        BeatInfo beatInfo = recordModel.mMusicBeatConfig.findRhythmInfoBeat(recordModel.mMusicStartTime + currentTime);
                        if (beatInfo != null) {
                            MLog.debug(TAG,"[audioTime:%d][quality:%f]", currentTime, beatInfo.quality);
                            mediaSampleExtraInfo.setRhythmQuality(beatInfo.quality);
                        }
                        PcmInfo pcmInfo = recordModel.mMusicBeatConfig.findRhythmInfoPcm(recordModel.mMusicStartTime + currentTime);
                        if (pcmInfo != null) {
                            MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", currentTime,pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                            mediaSampleExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            mediaSampleExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }
                    }
                }

                //生成频谱数据
                fillRhythmFrequencyData(mediaSampleExtraInfo);
            }
        });
        // 首帧回调后在主线程执行延迟初始化
        recordController.setFirstFrameListener(() -> {
            // delayInitRunnable touches views, so it is posted to the main handler; calls after
            // the first only hide the surface background because delayInitPending is already
            // false.
            getMainHandler().post(delayInitRunnable);
        });
    }

    /**
     * 把当前音频频谱写入采样附加信息
     */
    private void fillRhythmFrequencyData(MediaSampleExtraInfo mediaSampleExtraInfo) {
        if (recordController != null && mediaSampleExtraInfo != null) {
            // setParamArray fills a new 512-float buffer; each value is then scaled by 255 and
            // narrowed through int to byte, e.g. 0.2 becomes 51, and the bytes are attached to the
            // sample.
            float[] frequencyData = new float[512];
            byte[] rhythmData = new byte[frequencyData.length];
            recordController.setParamArray(frequencyData, 512);
            for (int i = 0; i < frequencyData.length; i++) {
                byte value = (byte) (int) (frequencyData[i] * 255.0F);
                if (value >= -128 && value <= 127) {
                    rhythmData[i] = value;
                }
            }
            mediaSampleExtraInfo.setRhythmFrequencyData(rhythmData);
        }
    }

    /**
     * Each run hides the surface background; delayed init runs only on the first run, and the flag
     * is cleared after it returns.
     */
    private Runnable delayInitRunnable = () -> {
        recordModel.mSurfaceBgView.setVisibility(View.GONE);
        if (delayInitPending) {
            performDelayedInit();
            delayInitPending = false;
        }
    };

    /**
     * 延迟初始化
     * 初始化组件，音乐，表情，草稿，标签
     */
    private void performDelayedInit() {
        MLog.info(TAG, "Start delay Init");
        if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            tv.athena.klog.api.KLog.c(TAG, "delayInit activity is finish");
            return;
        }

        // Components must be registered first, because the music, draft and tag steps below look
        // them up by name.
        registerRecordComponents();

        handleMusicInfoFromIntent();
        prepareMaterialBundle();

        // initDraft precedes applyHashTagFromIntent so that saveDraft has a controller to write
        // the hashtags into; the music-store push is handled after both.
        initDraft();
        applyHashTagFromIntent();
        handleMusicStorePush();

        // Passing null makes it read the launch intent.
        loadMusicTagFromIntent((Intent) null);
        MLog.info(TAG, "Finish delay Init");
    }

    /**
     * 从推送通知进入时跳转音乐库
     */
    private void handleMusicStorePush() {
        Intent intent = getIntent();
        boolean isFromMusicStoryNotification = intent.getBooleanExtra("start_from_push_notification_to_music_srore", false);
        if (!isFromMusicStoryNotification) {
            return;
        }
        int modelId = intent.getIntExtra("to_music_srore_id_extra", -1);
        // Opens the music store with 5, the code onActivityResult handles for music results, plus
        // 15 and the model id, which is -1 when absent.
        AppNavigator.openMusicStore(this, 5, 15, "music_from_push", modelId);
    }

    /**
     * 处理MusicInfo
     */
    private void handleMusicInfoFromIntent() {
        Intent intent = getIntent();
        if (intent.getParcelableExtra("music_info") != null) {
            applyMusicInfoFromIntent(intent);
        }
    }

    /**
     * 注册录制页面的组件
     */
    private void registerRecordComponents() {
        // Registers thirteen components in this order, then calls manager.onCreate once all of
        // them are present.
        RecordComponentManager manager = recordModel.recordComponentManager;
        manager.registerComponent(new MusicEntryComponent());
        manager.registerComponent(new RecordGameComponent());
        manager.registerComponent(new SpeedBarComponent());
        manager.registerComponent(new RecordProgressBarComponent());
        manager.registerComponent(new TopBarComponent());
        manager.registerComponent(new RecordFilterComponent());
        manager.registerComponent(new RecordPreviewComponent());
        manager.registerComponent(new FocusComponent());
        manager.registerComponent(new CaptureBtnComponent());
        manager.registerComponent(new ShadowComponent());
        manager.registerComponent(new LocalVideoComponent());
        manager.registerComponent(new MaterialEntryComponent());
        manager.registerComponent(new NewMaterialMvEntryComponent());
        manager.onCreate();
    }

    /**
     * 从Intent读取音乐标签的本地音乐
     */
    private void loadMusicTagFromIntent(Intent intent) {
        // Reads the tag extras directly from the given intent, or the launch intent, and needs
        // both id and path. Any exception, including a failed duration read, is caught and only
        // printed, leaving the capture time unchanged.
        try {
            Intent queryIntent;
            if (null == intent) {
                queryIntent = getIntent();
            } else {
                queryIntent = intent;
            }
            String path = queryIntent.getStringExtra("musicTagLocalPath");
            String musicTagId = queryIntent.getStringExtra("musicTagId");
            String musicTagLocalName = queryIntent.getStringExtra("musicTagLocalName");

            if (TextUtils.isEmpty(musicTagId) || TextUtils.isEmpty(path)) {
                return;
            }
            BaseComponent component = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
            if (component != null && component instanceof MusicEntryComponent) {
                ((MusicEntryComponent) component).setMusicFromPath(path, musicTagLocalName);
            }

            loadMusicDuration(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取音乐时长并更新录制时长
     */
    private void loadMusicDuration(String musicPath) throws IOException {
        // The duration is read in milliseconds, and Integer.parseInt throws when the metadata is
        // missing. A track longer than 2000 ms and shorter than mCaptureMaxTimeMode caps capture
        // time: with a mode of 60000, a 15000 ms track gives mCaptureMaxTime 15000 and
        // musicInfoDuration 15, while a 1500 ms or 90000 ms track keeps 60000.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(musicPath);
        String timeTemp = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retr.release();
        int duration = Integer.parseInt(timeTemp);
        recordModel.mMusicDuration = duration;
        recordModel.musicInfoDuration = duration / 1000;
        //音乐长度比录制时间短，就覆盖录制时间mCaptureMaxTime
        if (duration > 2000 && duration < recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = duration;
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        // Redraws the progress bar for the new maximum if it is registered.
        RecordProgressBarComponent progressBar = (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
        if (progressBar != null) {
            progressBar.setProgressAndLeastPoint();
        }
    }

    private void initDraft() {
        MLog.info(TAG, "initDraft begin");

        // Each call picks a fresh record file name and replaces any previous controller. The
        // returned state decides what follows: 0 closes the page, 2 sets the save path from
        // CameraModel's draft id, and 1 restores beauty, topics and component state.
        recordModel.mSaveVideoFileName = RecordUtils.getRecordFileName();
        draftController = new RecordDraftController(recordModel, recordController);
        int state = draftController.initDraft(draftId, recordModel.mSaveVideoFileName);
        MLog.info(TAG, "initDraft DraftID: %s SaveFileName: %s Status: %s", draftId, recordModel.mSaveVideoFileName, state);
        if (state == 0) {
            finish();
        } else if (state == 2) {
            recordModel.mSaveVideoPath = draftController.getDraftPath(CameraModel.getInstance().getDraftId());
            // the takes' snapshot folder, which the trim preview's clip bar and its cuts list
            RecordUtils.getScreenShotDir(recordModel.mSaveVideoPath);
        } else if (state == 1) {
            //恢复草稿的情况下保存这个状态
            recordModel.shouldRecoverBeauty = true;
            TopicDataManager.INSTANCE.restoreTopicState(recordModel.mTopicNames);
            if (recordModel.recordComponentManager != null) {
                recordModel.recordComponentManager.onRestore();
            }
        }
        // Components are enabled for every state, and the record container is shown unless the
        // home fragment is visible.
        if (recordModel.recordComponentManager != null) {
            MLog.info(TAG, "initDraft end, show all component");
            recordModel.recordComponentManager.setEnabled(true);
        }
        if (this.recordHomeFragment == null || !this.recordHomeFragment.isVisible()) {
            MLog.info(TAG, "recordContainer visible");
            this.recordContainerLayout.setVisibility(View.VISIBLE);
        }
        MLog.info(TAG, "initDraft end");
    }

    private void applyHashTagFromIntent() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Reads getIntent() and not the injected fields: hashTag defaults to 0, and
            // musicHashTag becomes the musicTagId extra, or "" when that key is absent. The draft
            // is then saved if a controller exists; nothing changes when the intent has no extras.
            this.recordModel.materialHashTag = intent.getLongExtra("hashTag", 0);
            if (intent.hasExtra("musicTagId")) {
                this.recordModel.musicHashTag = intent.getStringExtra("musicTagId");
            } else {
                this.recordModel.musicHashTag = "";
            }
            if (draftController != null){
                draftController.saveDraft();
            }
        }
    }

    /**
     * 页面初始化动画
     */
    private void playEntranceAnimations() {
        // Runs nine animators together. Every area fades from 0 to 1, the setting area slides down
        // from 120dp above, the music and expression areas rise from 50dp below and the capture
        // area from 175dp below; capture animators take 260 ms and the rest 300 ms.
        if (recordModel != null) {
            ObjectAnimator progressAlpha = ObjectAnimator.ofFloat(recordModel.mRecordProgressbarArea, "alpha", new float[]{0f, 1f});
            progressAlpha.setDuration(300L);
            /// 设置区显示
            ObjectAnimator settingTranslateY = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "translationY", new float[]
                    {-ScreenUtils.dip2px(120f, this), 0f});
            settingTranslateY.setDuration(300L);
            settingTranslateY.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator settingAlpha = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "alpha", new float[]{0f, 1f});
            settingAlpha.setDuration(300L);
            /// 音乐区显示
            ObjectAnimator musicTranslateY = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "translationY", new float[]
                    {ScreenUtils.dip2px(50f, this), 0f});
            musicTranslateY.setDuration(300L);
            musicTranslateY.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator musicAlpha = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "alpha", new float[]{0f, 1f});
            musicAlpha.setDuration(300L);
            /// 表情区显示
            ObjectAnimator expressionTranslateY = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "translationY", new float[]
                    {ScreenUtils.dip2px(50f, this), 0f});
            expressionTranslateY.setDuration(300L);
            expressionTranslateY.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator expressionAlpha = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "alpha", new float[]
                    {0f, 1f});
            expressionAlpha.setDuration(300L);
            /// 底部显示
            ObjectAnimator captureTranslateY = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "translationY",
                    new float[]{ScreenUtils.dip2px(175f, this), 0f});
            captureTranslateY.setDuration(260L);
            captureTranslateY.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator captureAlpha = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "alpha", new float[]{0f, 1f});
            captureAlpha.setDuration(260);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{progressAlpha, settingTranslateY, settingAlpha, musicTranslateY, musicAlpha, expressionTranslateY, expressionAlpha,
                    captureTranslateY, captureAlpha});
            animatorSet.start();
        }
    }
    /**
     * 没有 bundle 时用注入的素材参数构建表情 bundle
     */
    private void ensureExpressionBundle() {
        tv.athena.klog.api.KLog.c(TAG, "mMaterialId==" + materialId + " materialIds=" + materialIds);
        Intent intent = getIntent();
        // Only when no bundle extra exists and both materialId and materialType are non-empty; the
        // bundle stores the literal "expression" and resource type "0". Writing it into
        // getIntent() lets onResume and prepareMaterialBundle find it later.
        if (intent.getBundleExtra("bundle") == null && !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
            Bundle materialBundle = new Bundle();
            materialBundle.putString("materialId", materialId);
            materialBundle.putString("materialType", "expression");
            materialBundle.putString("materialIds", materialIds);
            materialBundle.putString("resourceType", "0");

            intent.putExtra("bundle", materialBundle);
        }
    }
    /**
     * 准备素材 bundle，并按 bundle 中的 from 初始化来源类型
     */
    private void prepareMaterialBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Builds the same bundle as ensureExpressionBundle if it is still missing; when onCreate
        // already added it, only the from-type step below has an effect.
        if (bundle == null) {
            if (!TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
                bundle = new Bundle();
                bundle.putString("materialId", materialId);
                bundle.putString("materialIds", materialIds);
                bundle.putString("materialType", "expression");
                bundle.putString("resourceType", "0");
                intent.putExtra("bundle", bundle);
            }
        }

        if (bundle != null) {
            // FromTypeUtil is set from the bundle's from key; releaseResources resets it.
            FromTypeUtil.initFromType(bundle.getString("from"));
        }
    }

    private void initFromIntent(@Nullable Intent intent) {

        // source_from may be sent as a string or an int: the string read is tried first and, if it
        // throws, the int read with default 99. A null result falls back to "99", and a push entry
        // overrides everything with "33" before the value is reported.
        if (intent != null && intent.hasExtra("source_from")) {
            try {
                sourceFrom = intent.getStringExtra("source_from");
            } catch (Exception stringExtraError) {
                try {
                    sourceFrom = "" + intent.getIntExtra("source_from", 99);
                } catch (Exception intExtraError) {
                    tv.athena.klog.api.KLog.a(TAG, "intent ", intExtraError);
                }
            }
        }
        tv.athena.klog.api.KLog.c("tagger", "initFromIntent===" + sourceFrom + " " + hashTag + " " + musicTagId + " " + materialIds + "  " + musicTagLocalPath);

        if (sourceFrom == null) {
            sourceFrom = "99";
        }

        // 推送跳转
        if (extPushId > 0) {
            sourceFrom = "33";
        }
        SourceTracker.reporter.report(sourceFrom);
    }

    /**
     * 移除首页 Fragment 并播放录制页入场动画
     */
    private synchronized void removeHomeFragment() {
        // Synchronized and guarded, so a call on a dead activity, with a null field or with no
        // tagged fragment does nothing.
        if (!isActivityAlive()) {
            return;
        }
        if (this.recordHomeFragment == null) {
            return;
        }

        if (getSupportFragmentManager().findFragmentByTag("tag_home_fragment") == null) {
            return;
        }

        // commitAllowingStateLoss lets the removal go through even after state has been saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction().remove(recordHomeFragment).commitAllowingStateLoss();
        if (recordModel != null && recordModel.recordComponentManager != null) {
            // Components are told the camera is open; then the fragment's layout is hidden and the
            // record UI is revealed with the entrance animations.
            recordModel.recordComponentManager.onCameraOpen();
        }
        recordHomeFragment = null;

        View fragLayout = findViewById(R.id.record_home_fragment);
        fragLayout.setVisibility(View.GONE);

        recordContainerLayout.setVisibility(View.VISIBLE);
        /* 动画展示 */
        playEntranceAnimations();
    }

}
