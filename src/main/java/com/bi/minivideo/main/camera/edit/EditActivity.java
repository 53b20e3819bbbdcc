/*
 * Runs the video editing screen for one draft, from loading it through editing panels to export or
 * leaving. onCreate may recover the draft id from saved state and then builds an
 * EditDraftController from the intent. It sets up the view models, finds the fragments by tag,
 * loads the draft into the preview player and starts playback, which also captures evenly spaced
 * frames for the seek bars. Bottom-bar clicks open the sticker, text, effect or music panels;
 * enterCoverMode shrinks the preview with an animation and exitCoverMode reverses it, and the
 * shared isAnimating flag pairs the two calls. Back presses close the open layers in a fixed order
 * before saveDraftOnExit runs and the screen finishes. Export collects sticker data inside the
 * video rectangle, and a failed save offers a retry.
 */
package com.bi.minivideo.main.camera.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.bi.basesdk.util.DisplayUtils;
import com.bi.basesdk.util.FastClickUtil;
import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.RetryDialog;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.effect.EditFragment;
import com.bi.minivideo.main.camera.edit.effect.EffectPlayer;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResManager;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectAddingFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectOperationFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerFileInfo;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.main.camera.edit.text.TextEffectAddingFragment;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.beauty.BottomFilterFragment;
import com.bi.minivideo.main.camera.record.game.http.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.statistic.CounterHolder;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.minivideo.opt.DraftTransfer;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordUtils;
import com.bi.minivideo.widget.edittext.MentionEditText;
import com.bi.minivideo.widget.sticker.StickerView;
import com.bi.utils.HiidoReporter;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.EventTracker;
import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.DynamicUiConfigParser;
import com.bytedance.bdtracker.EditDraftController;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.RecordNavigator;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;
import com.google.gson.reflect.TypeToken;

public class EditActivity extends BaseActivity implements PlaybackListener, View.OnClickListener, EffectAddingBaseFragment.Listener {

    /**
     * Saved by onSaveInstanceState and read back by restoreDraftFromBundle; the owner id lets the
     * restore notice that a different user is now logged in.
     */
    private static final String KEY_DRAFT_ID = "key_draft_id";
    private static final String KEY_DATA_OWNER_ID = "key_draft_owner_id";
    /**
     * Prefix joined with a brush id, so each id has its own "shown" flag; id 2 gives the key
     * "finger_magic_guide_show_key_2", written by hideBrushGuide and checked by showBrushGuide.
     */
    private static final String GUIDER_SHOW_KEY = "finger_magic_guide_show_key_";
    /**
     * One preference flag, set only by hideCharactorGuide(true) and read by
     * shouldShowCharactorGuide.
     */
    private static final String CHARACTOR_GUIDE_SHOW_KEY = "charactor_choose_guide_show_key";
    /**
     * STICKER_TAB is the type passed to initStickerFragment when the bottom sticker item is
     * clicked; TEXT_TAB is the guide id shown by onTouchSticker, and it matches the id 4 branch in
     * showBrushGuide.
     */
    private static final int STICKER_TAB = 2;
    private static final int TEXT_TAB = 4;

    /**
     * Number of evenly spaced frames onExportProgress aims for; prepareCoverDir also skips
     * capturing once the draft directory holds more than this many entries.
     */
    private static final int SNAPSHOT_CNT = 13;

    private FrameLayout touchAreaLayout;
    private EditBottomFragment bottomFragment;
    private VideoEffectEditFragment effectEditFragment;
    private StickerEffectOperationFragment stickerOperationFragment;
    private VideoFilterFragment filterFragment;
    private BottomFilterFragment bottomFilterFragment;
    private MusicEditFragment musicFragment;
    private VideoPreviewFragment previewFragment;

    private VideoEffectBrushFragment brushFragment;
    private VideoPublishFragment publishFragment;
    private TextEffectAddingFragment textAddingFragment;
    private StickerEffectAddingFragment stickerAddingFragment;

    /**
     * Read from the intent extra "KEY_DATA_VIDEO_FROM" (default 0). Values 1, 2 and 3 pick the
     * branches in restoreDraft, and the statistics reports map them to their own codes.
     */
    public int videoFrom;
    private ProgressDialog processingDialog;
    private static final String TAG = "EditActivity";
    /**
     * Set by enterCoverMode and cleared by exitCoverMode; enter does nothing while it is set and
     * exit does nothing while it is clear, so each shrink is reversed at most once.
     */
    private Boolean isAnimating = false;

    private EditDraftController draftManager;
    private LuaLinearLayoutPanel leftPanel;
    private LuaLinearLayoutPanel rightPanel;
    /**
     * Brush fragments keyed by type id; changeMode mode 1 creates one on first use and reuses it
     * afterwards.
     */
    private Map<Integer, VideoEffectBrushFragment> brushFragments = new HashMap<>();
    private View backView;
    private TextView nextButton;
    private ImageView undoButton;
    private ArcProgressView delayProgress;
    private TextView filterEntry;
    private DynamicUiConfigParser touchController;
    /**
     * Seek bars keyed by entrance item id, filled by initSeekBars once cover frames exist and read
     * by changeMode mode 1.
     */
    private SparseArray<VideoFrameSeekBar> seekBars = new SparseArray<>();
    private View lastStartMarkPoint;
    private VideoEditViewModel editViewModel;
    private View guideView;
    private SVGAImageView guideSvgaView;
    private TextView guideMessageView;
    /**
     * Hashtag id from the intent extra "hashTag" (0 when absent), handed to the edit view model.
     */
    private long hashTag = 0L;
    /**
     * Becomes true after saveCoverImage writes a non-empty cover file; reportExport sends it as
     * key4.
     */
    private boolean coverSaved = false;

    private View effectAddingContainer;
    private ImageView discardButton;
    private ImageView saveButton;
    private ImageView stickerSampleView;
    /**
     * Class name to "add transaction already issued". Commits are asynchronous, so a fragment may
     * not yet show up in getFragments(); this map stops showAddingFragment from adding the same
     * class twice in that gap.
     */
    private HashMap<String, Boolean> addingFragmentMap = new HashMap<>();
    private VideoCoverSelectedFragment coverSelectedFragment;
    /**
     * Progress listener that drives snapshot capture; prepareCoverDir registers it once and
     * onDestroy removes it.
     */
    private PlaybackListener progressListener;
    /**
     * Animator from the most recent enterCoverMode; exitCoverMode plays this same animator in
     * reverse.
     */
    private ValueAnimator coverAnimator = null;

    private View charactorGuideView;
    private ViewGroup charactorGuideContent;
    private Button charactorGuideButton;
    private SaveLocalViewModel saveLocalViewModel;

    /**
     * Holds the music beat data; onPrepared fills it and installs it on the preview player.
     */
    private RhythmBeatListener beatCallback = new RhythmBeatListener();

    public EditActivity() {
    }

    /**
     * Index of the next snapshot frame. It stays -1 until prepareCoverDir sets it to the number of
     * files already in the draft directory.
     */
    private int frameIndex = -1;

    /**
     * 恢复滤镜面板的显示
     */
    private void resetEditState() {
        draftManager.getEditSession();
        filterFragment.showFragment();
    }

    /**
     * 隐藏滤镜面板
     */
    private void pauseEditing() {
        draftManager.getEditSession();
        filterFragment.hideFragment();
    }

    @Override
    public void onBackPressed() {
        // Each open layer takes the press and stops here, in this order: brush panel, music panel,
        // bottom filter, sticker adding panel, publish panel, cover selection, effect editor. Only
        // when none is open does handleBackToRecord run.
        if (brushFragment != null && !brushFragment.isHidden()) {
            brushFragment.handleBackPressed();
            return;
        }
        if (musicFragment != null && !musicFragment.isHidden()) {
            musicFragment.handleBackPressed();
            return;
        }
        if (dismissBottomFilter()) {
            return;
        }

        if (stickerAddingFragment != null && !stickerAddingFragment.isHidden() &&
                stickerAddingFragment.isAdded()) {
            stickerAddingFragment.dismissPanel();
            return;
        }

        // Closing the publish panel restores the editing views and unlocks the sticker overlay
        // before the cancel event is reported.
        if (publishFragment.isPublishVisible()) {
            showNextButton();
            showEditViews();
            publishFragment.hidePublish(true);
            stickerOperationFragment.lockStickerView(false);

            //发布视频取消
            String finalVideoSource = videoFrom != 1 ? (videoFrom != 3 ? "99" : "1") : "2";
            // Double-brace initialisation: an anonymous HashMap subclass whose initializer fills
            // the three keys.
            HiidoReporter.INSTANCE.reportEvent("14101", "0011", new HashMap() {{
                put("key1", "2");
                put("key2", finalVideoSource);
                put("key3", String.valueOf(CameraModel.getInstance().getDraftId()));
            }});
            return;
        }

        if (cancelCoverSelection()) {
            return;
        }

        //特效调参
        if (hideEffectFragment()) {
            return;
        }

        handleBackToRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is forwarded, and only once the music fragment
        // exists; every other result is ignored here.
        if ((musicFragment != null) && (requestCode == 5) && resultCode == RESULT_OK) {
            musicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 恢复草稿数据,因为Activity 可能回收，所以引入这个
     *
     * @param savedInstanceState
     */
    private void restoreDraftFromBundle(Bundle savedInstanceState) {
        // No saved state means a fresh launch, so there is nothing to recover; a finishing
        // activity skips the recovery as well.
        if (savedInstanceState == null || isFinishing()) {
            MLog.info(TAG, "Skip Init Draft: %s", isFinishing());
            return;
        }
        long draftId = savedInstanceState.getLong(KEY_DRAFT_ID, -1);
        // With no owner saved, the default is the current uid, so the comparison below treats it
        // as the same user.
        long preOwnerId = savedInstanceState.getLong(KEY_DATA_OWNER_ID, LoginShortcuts.getUid());
        // The user changed between save and restore. DraftTransfer maps the old owner's draft to a
        // new id, which replaces draftId only when it is positive; otherwise the old id is kept.
        if (preOwnerId != LoginShortcuts.getUid()) {
            long transferredId = DraftTransfer.getInstance().getTransferId(preOwnerId, draftId);
            MLog.warn(TAG, " User Had Changed! After Activity Destory? Pre Ower %s Draft %s -> Now Owner: %s Draft %s",
                    preOwnerId, draftId, LoginShortcuts.getUid(), transferredId);
            if (transferredId > 0) {
                draftId = transferredId;
            }
        }

        // A recovered id is used only when CameraModel has no draft yet. The intent extras are
        // rewritten to source 2 with this id, and that is why onCreate calls this before initDraft
        // reads the intent.
        if (draftId > 0 && CameraModel.getInstance().getDraftId() <= 0) {
            CameraModel.getInstance().setDraftId(draftId);
            getIntent().putExtra("KEY_DATA_VIDEO_FROM", 2);
            getIntent().putExtra("KEY_DATA_DRAF_ID", draftId);
            MLog.info(TAG, "set draft recover! Recover draftId: " + draftId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存草稿ID
        long draftId = CameraModel.getInstance().getDraftId();
        // Only positive ids are saved; when none is saved, restore reads the -1 default and
        // recovers nothing.
        if (draftId > 0) {
            outState.putLong(KEY_DRAFT_ID, draftId);
            outState.putLong(KEY_DATA_OWNER_ID, LoginShortcuts.getUid());
            MLog.info(TAG, "SaveInstanceState Draft: %s Owner: %s", draftId, LoginShortcuts.getUid());
        }
    }

    private void handleBackToRecord() {
        /**有编辑操作时弹出是否放弃编辑，否则直接返回录制界面*/
        StatisticReporter.recordStatistic.effectId = "";
        StatisticReporter.recordStatistic.musicId = "";
        EditPrivate editPrivate = draftManager.getEditSession();
        // When the session has edits, the discard dialog decides; its confirm button runs the same
        // saveDraftOnExit and finish as the path below.
        if (editPrivate != null && editPrivate.hasEdits()) {
            MLog.info(TAG, "back to record Had Edited!!!");
            showDiscardDialog(getString(R.string.edit_video_discard_applied_effect),
                    getString(R.string.edit_video_back_confirm_stay), getString(R.string.edit_video_back_confirm_back));
            return;
        }
        MLog.info(TAG, "back to record NOT Changed!");
        saveDraftOnExit();
        finish();
    }

    private void prepareCoverDir() {
        File dir = getDraftDir();
        // More than SNAPSHOT_CNT entries (14 or more) means frames were already captured.
        // Returning here leaves frameIndex at -1 and registers no listener, so no new snapshots
        // are taken.
        if (dir.exists() && dir.list() != null && dir.list().length > SNAPSHOT_CNT) {
            return;
        }
        //不存在
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            KLog.c(TAG, "Cover Dir Not exist! Mkdirs: %s", success);
        }

        String[] childs = dir.list();
        // Numbering continues after existing files: a directory with 5 files makes the next
        // snapshot index 5.
        frameIndex = childs != null ? childs.length : 0;
        // The listener is added only once, so calling this again does not capture each frame
        // twice.
        if (progressListener == null) {
            progressListener = new PlaybackListenerAdapter() {
                @Override
                public void onProgressUpdate(long progress, long total) {
                    EditActivity.this.onExportProgress(progress, total);
                }
            };
            previewFragment.addListener(progressListener);
        }
    }

    private void onExportProgress(long prog, long total) {
        // Target position for the current frame, spread evenly over the total. With total 13000
        // and frameIndex 4 the target is 4000, so a progress of 3950 fires a shot and 3900 does
        // not. The index moves on only when a shot is taken, so a missed window leaves later
        // targets waiting.
        long target = frameIndex * total / SNAPSHOT_CNT;
        if (Math.abs(prog - target) < 80) {
            // Copied before the increment so the asynchronous screenshot callback writes the file
            // for this frame.
            final int index = frameIndex;
            KLog.c(TAG, "Start Take Frame Index: %s Progress: %s", index, prog);
            // Uses a smaller factor than the 0.6f that takeScreenNow passes for the cover.
            getPlayer().takeScreenShot(bitmap -> saveSnapshot(bitmap, index), 0.2f);
            frameIndex++;
        }
    }

    private void saveSnapshot(Bitmap bitmap, final int index) {
        // Runs on a background executor. The file name pads the index to two digits (index 3
        // becomes snapshot_03.jpg), the JPEG is saved at quality 80, and the bitmap is recycled
        // after writing; the second task reloads the cover paths so the seek bars can see the new
        // frame.
        YYTaskExecutor.execute(() -> {
            File dir = getDraftDir();
            File file = new File(String.format(Locale.US, "%s/snapshot_%02d.jpg", dir, index));
            KLog.c(TAG, "snapshot File Path: %s", file.getAbsolutePath());
            FileUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80);
            bitmap.recycle();
        }, () -> editViewModel.loadCoverPaths());

    }

    private void clearGlideMemory() {
        try {
            // Glide's memory cache is emptied before the screen is built; any exception is logged
            // so onCreate still continues.
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            KLog.a(TAG, "onCreate clearMemory", e);
        }
    }

    private void saveDraftOnExit() {
        EditDraftController dm = getDraftManager();
        // Nothing is saved when no controller exists yet.
        if (dm == null) {
            return;
        }
        EditPrivate ep = dm.getEditSession();
        int draftType = dm.getDraftFrom();
        // Draft type 2 is a reopened draft. Its added effects are cleared and written back. Source
        // 0 marks the draft with status 1 and reopens it through RecordNavigator, and source 1
        // deletes it; any other source only logs.
        if (draftType == 2) {
            if (ep == null) {
                return;
            }

            dm.getEditSession().mAddedEffects.clear();
            dm.getEditSession().mAddedEffects.applyChangesToDb();

            if (ep.source == 0) {
                Long draftId = dm.getDraftId();
                getDraftManager().getDraftManager().updateStatus(draftId, 1);
                RecordNavigator.openDraft(getActivityContext(), dm.getDraftId());
            } else if (ep.source == 1) {
                Long draftId = dm.getDraftId();
                getDraftManager().getDraftManager().deleteDraft(draftId);
            }
            KLog.c(TAG, "confirmSketch %s", ep.source);
        }
        // Drops the middle cover frames and keeps the first and last path: 14 paths delete indices
        // 1 to 12, and 2 paths give an empty sub-list, so nothing is deleted.
        if (draftType == 3 || (ep != null && ep.source == 0)) {
            List<String> coverPaths = editViewModel.getCoverPaths().getValue();
            if (coverPaths != null && coverPaths.size() > 1) {
                FileUtil.delete(coverPaths.subList(1, coverPaths.size() - 1));
            }
        }
    }

    /**
     * Result of initDraft; restoreDraft goes on only when it equals 1.
     */
    int recoverResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RapidBoot.sTicker.stop("toVideoEditActivity");
        clearGlideMemory();
        // Passing null instead of the saved bundle stops the FragmentManager from restoring old
        // fragment state; the bundle is used only for the draft id in the next call.
        super.onCreate(null);
        restoreDraftFromBundle(savedInstanceState);
        draftManager = new EditDraftController();
        // initDraft receives the intent, which restoreDraftFromBundle may just have rewritten, so
        // this order must stay.
        recoverResult = draftManager.initDraft(getIntent());
        CounterHolder.INSTANCE.setLongValue(draftManager.getDraftId());
        // Needs draftManager, which is set just above.
        initViewModels();
        RecordUtils.enableZalsaZaDebug();
        DisplayUtils.getInstance().init(this);
        setImmersiveMode();
        // Read after the restore, so a recovered draft reads 2 here.
        videoFrom = getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        CounterHolder.INSTANCE.setIntValue(videoFrom);
        setContentView(R.layout.activity_video_edit);

        findViewById(R.id.viewroot);
        touchAreaLayout = findViewById(R.id.edit_touch_area);
        leftPanel = findViewById(R.id.edit_left_panel);
        rightPanel = findViewById(R.id.edit_right_panel);
        backView = findViewById(R.id.edit_back);
        backView.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        undoButton = findViewById(R.id.edit_undo);
        filterEntry = findViewById(R.id.edit_filter_entry);
        filterEntry.setOnClickListener(this);
        delayProgress = findViewById(R.id.edit_delay_progress);

        effectAddingContainer = findViewById(R.id.container_effect_adding);
        lastStartMarkPoint = findViewById(R.id.last_start_mark_point);
        discardButton = findViewById(R.id.btn_effect_discard);
        saveButton = findViewById(R.id.btn_effect_save);
        stickerSampleView = findViewById(R.id.sticker_sample);
        saveButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        // The preview and the other panels are found by tag after setContentView, and the code
        // below uses them without null checks.
        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        EditPrivate editPrivate = draftManager.getEditSession();
        // A draft reopened with source 0 uses layout mode 2; new or other drafts use mode 1.
        boolean isHistoryDraft = editPrivate != null && editPrivate.source == 0;
        if (isHistoryDraft) {
            previewFragment.setLayoutMode(2);
        } else {
            previewFragment.setLayoutMode(1);
        }
        previewFragment.setArguments(getIntent().getExtras());
        previewFragment.addListener(this);
        bottomFragment = (EditBottomFragment) getSupportFragmentManager().findFragmentByTag("bottom");
        bottomFragment.setOnBottomItemClickListener(type -> {
            // Clicks that come too close together are dropped before any panel is opened.
            if (FastClickUtil.isFastClick()) {
                KLog.c(TAG, "InValid Click Skip!");
                return;
            }
            KLog.c(TAG, "Valid Click! " + String.valueOf(type));
            switch (type) {
                case STICKER:
                    // The entrance-item observer may already have made this fragment from a
                    // "decal" item; otherwise it is made here with STICKER_TAB and no URL.
                    if (stickerAddingFragment == null) {
                        initStickerFragment(STICKER_TAB, null);
                    }
                    stickerAddingFragment.handleData(null);
                    showAddingFragment(stickerAddingFragment);
                    reportStatistic("14104", "0004");//Click No.4 Sticker
                    break;

                case EFFECT:
                    // The preview shrinks by the bottom-bar height while the effect panel slides
                    // up into the freed space; updateSeekBarFrames then refreshes its frame strip.
                    int height = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                    showEditFragments(effectEditFragment);
                    saveButton.setVisibility(View.VISIBLE);
                    hideEditViews();
                    enterCoverMode(0, height, effectEditFragment.getView());
                    effectEditFragment.updateSeekBarFrames();
                    reportStatistic("14104", "0003");//Click No.3 Buff

                    break;

                case TEXT:
                    showTextEffect();
                    reportStatistic("14104", "0002");//Click No.2 Word
                    break;

                case MUSIC:
                    // Created on first use and committed synchronously, so showEditFragments can
                    // act on it right away.
                    if (musicFragment == null) {
                        musicFragment = new MusicEditFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.edit_music_container, musicFragment, "music")
                                .commitNowAllowingStateLoss();
                    }
                    // Same shrink as the effect panel, but the music container is the view that
                    // slides in.
                    int height1 = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                    hideEditViews();
                    showEditFragments(musicFragment);
                    enterCoverMode(0, height1, findViewById(R.id.edit_music_container));
                    reportStatistic("14104", "0005");//Click No.5 Music
                    break;
                default:
                    break;
            }
        });
        stickerOperationFragment = (StickerEffectOperationFragment) getSupportFragmentManager().findFragmentByTag("sticker_operate");

        filterFragment = (VideoFilterFragment) getSupportFragmentManager().findFragmentByTag("scroll_filter");
        filterFragment.setArguments(getIntent().getExtras());

        effectEditFragment = (VideoEffectEditFragment) getSupportFragmentManager().findFragmentByTag("edit");
        effectEditFragment.setArguments(getIntent().getExtras());
        // The effect editor starts hidden but still receives playback progress from the preview.
        hideEditFragments(effectEditFragment);
        previewFragment.addListener(effectEditFragment);

        publishFragment = (VideoPublishFragment) getSupportFragmentManager().findFragmentByTag("publish");
        publishFragment.setArguments(getIntent().getExtras());
        publishFragment.hidePublish(false);
        // onStateChanged starts the export with the chosen options; onStateReset opens cover
        // selection.
        publishFragment.setPublishClickListener(new PublishClickListener() {
            @Override
            public void onStateChanged(boolean publish, boolean saveLocal, @NotNull String title) {
                exportVideo(publish, saveLocal, title);
            }

            @Override
            public void onStateReset() {
                showCoverSelection();
                reportStatistic("14106", "0001");//Click Stamp Hand
            }
        });
        // The view model reaches the player's effects through the preview fragment.
        editViewModel.effectHolder = previewFragment;
        previewFragment.setMuted(true);
        // Loads the draft into the player before playback starts. touchController is built only
        // after playback starts, which is why hideTouchController checks it for null.
        restoreDraft(videoFrom);
        startPreviewPlayback();
        initTouchController();
        // Registers this activity so onDBChange receives draft change events.
        MessageDispatcher.register(this);
        GlobalResManager.getInstance().clearResources();
    }

    @MessageBinding
    public void onDBChange(DraftChangeEvent event) {
        // A null event is ignored; otherwise the controller follows the draft to its new id.
        if (event != null) {
            long newDraftId = event.video.id;
            if (draftManager != null) {
                draftManager.onDbChanged(newDraftId);
            }
            KLog.c(TAG, "onDraft Changed %s -> %s", event.originVideo.id, event.video.id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases in turn the snapshot listener, the pending subscriptions, the touch controller
        // cache, the sticker sample bitmap, global resources and the player listener, then clears
        // the selected filter.
        if (progressListener != null) {
            previewFragment.removeListener(progressListener);
            progressListener = null;
        }
        if (exportDisposable != null && !exportDisposable.isDisposed()) {
            exportDisposable.dispose();
        }
        if (musicDisposable != null && !musicDisposable.isDisposed()) {
            musicDisposable.dispose();
        }
        if (touchController != null) {
            touchController.releaseCache();
        }
        recycleSampleImage();
        GlobalResManager.getInstance().release();
        getPlayer().removeListener(this);
        FilterModel.getInstance().setSelectedItem((LocalEffectItem) null);
    }

    public EditDraftController getDraftManager() {
        return draftManager;
    }

    public VideoEditViewModel getEditViewModel() {
        return editViewModel;
    }

    /**
     * A dialog with a title and a confirm button only; cancelable tells whether a touch outside
     * closes it.
     */
    private void showTitledConfirmDialog(String title, boolean cancelable,
                                         ConfirmDialog.Builder.ConfirmListener listener) {
        new ConfirmDialog.Builder().title(title).hideCancel(true)
                .canceledOnTouchOutside(cancelable)
                .confirmListener(listener)
                .build()
                .showInActivity(this);
    }

    private File getDraftDir() {
        // The path comes from CameraModel's current draft id, so it follows any setDraftId made
        // during restore.
        DraftManager2 sm2 = new DraftManager2();
        String customDirPath = sm2.getDraftDirPath(CameraModel.getInstance().getDraftId());
        return new File(customDirPath);
    }

    private void hideEditViews() {
        nextButton.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        filterEntry.setVisibility(View.GONE);
        hideEditFragments(bottomFragment, stickerOperationFragment);
    }

    private boolean hideEffectFragment() {
        // Returns false when the effect editor is absent or hidden, so callers can try the next
        // layer.
        if (effectEditFragment == null || effectEditFragment.isHidden()) {
            return false;
        }
        // The panel hides and the editing views return only once the reverse animation ends;
        // exitCoverMode runs this block only when isAnimating is set.
        exitCoverMode(() -> {
            hideEditFragments(effectEditFragment);
            showEditViews();
            discardButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        });
        // The bottom bar comes back at once rather than after the animation.
        showEditFragments(bottomFragment);
        return true;
    }

    private void hideLastStartMark() {
        lastStartMarkPoint.setVisibility(View.GONE);
    }

    private void hideLeftPanel() {
        if (leftPanel != null) {
            leftPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void dismissProgress() {
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }

    private void recycleSampleImage() {
        // The bitmap came from Glide's pool in showStickerSample, so it is given back to the pool
        // instead of recycled; the view drops it first so it no longer draws a pooled bitmap.
        if (stickerSampleView.getDrawable() != null && (stickerSampleView.getDrawable() instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) stickerSampleView.getDrawable()).getBitmap();
            stickerSampleView.setImageBitmap(null);
            if (bitmap != null) {
                Glide.get(getActivityContext()).getBitmapPool().put(bitmap);
            }
            KLog.c(TAG, "hide Sticker SmapleImageView");
        }
        stickerSampleView.setVisibility(View.GONE);
    }

    /**
     * 初始化触摸控制
     */
    private void initTouchController() {
        touchController = new DynamicUiConfigParser();
        touchController.setContext(this);
        touchController.setLeftPanel(leftPanel);
        touchController.setToolsPanel(rightPanel);
        touchController.setRootPanel(touchAreaLayout);
    }

    private void initViewModels() {
        // The save-local model is wired to the draft controller, which already exists because
        // onCreate sets it before this call.
        saveLocalViewModel = ViewModelProviders.of(this).get(SaveLocalViewModel.class);
        saveLocalViewModel.handleEvent(getDraftManager());
        editViewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance())
                .get(VideoEditViewModel.class);
        // Created now so it lives in this activity's ViewModelStore, where any later lookup
        // through this activity gets the same instance.
        ViewModelProviders.of(this)
                .get(MusicEditViewModel.class);
        // The edit model is bound to CameraModel's draft id, which restoreDraftFromBundle may have
        // set.
        editViewModel.initDraft(CameraModel.getInstance().getDraftId(), draftManager);

        // Each emission builds seek bars and brush models for the items. The first item whose URL
        // contains "decal" rebuilds the sticker fragment with its id and URL, and the loop stops
        // there.
        editViewModel.getEntranceItems().observe(this, items -> {
            initSeekBars(items);
            initBrushModels(items);
            for (EntranceItem item : items) {
                if (item.uedUrl.contains("decal")) {
                    initStickerFragment(item.id, item.uedUrl);
                    break;
                }
            }
        });

        if (getIntent() != null) {
            hashTag = getIntent().getLongExtra("hashTag", 0);
        }
        editViewModel.setHashTag(hashTag);

        editViewModel.getExportState().observe(this, state -> {
            // Code 3 shows the processing dialog; any other code, or a null state, dismisses it.
            if (state != null && state.getCode() == 3) {
                showProgress();
            } else {
                dismissProgress();
            }
        });

        // Any emission here closes the screen.
        editViewModel.getDuration().observe(this, video -> {
            //导出结束
            finish();
        });
    }

    private void showCoverSelection() {
        // First use adds the fragment with replace; later uses only show it again, because
        // cancelCoverSelection removes it and clears this field.
        if (coverSelectedFragment == null) {
            coverSelectedFragment = new VideoCoverSelectedFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.edit_cover_container,
                    coverSelectedFragment, "cover_selected").commitNowAllowingStateLoss();
        } else {
            showEditFragments(coverSelectedFragment);
        }
        discardButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        // Pauses playback and hides every editing control so only the preview and cover panel
        // remain, with stickers locked.
        previewFragment.pause();
        pauseEditing();
        hideEditViews();
        hideEditFragments(bottomFragment);
        hideBackView();
        hideFilterEntry();
        stickerOperationFragment.lockStickerView(true);

        View previewView = previewFragment.getVideoView();
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // The preview is fitted between a 68dp top gap and the cover panel while keeping its
        // aspect ratio. For example, a 1080x1920 view with 204px for 68dp and a 400px panel gets
        // height 1316 and width 1080*1316/1920 = 740, then moves down by 204.
        int middleToBottom = previewView.getHeight() - DimensUtils.dip2pixel(getActivityContext(), 68) -
                getResources().getDimensionPixelOffset(R.dimen.edit_cover_bottom_height);
        int width = previewView.getWidth() * middleToBottom / previewView.getHeight();
        params.width = width;
        params.height = middleToBottom;
        previewView.setLayoutParams(params);
        previewView.setTranslationY(DimensUtils.dip2pixel(getActivityContext(), 68));

        showStickerSample();

        // The sticker sample gets the same size and vertical offset and is centred across the
        // width: (1080 - 740) / 2 = 170px in the example above.
        ViewGroup.LayoutParams sampleParams = stickerSampleView.getLayoutParams();
        sampleParams.width = width;
        sampleParams.height = middleToBottom;
        stickerSampleView.setLayoutParams(sampleParams);
        stickerSampleView.setTranslationY(previewView.getTranslationY());
        stickerSampleView.setTranslationX((previewView.getWidth() - width) / 2f);

        publishFragment.hidePublish(false);
    }

    private void showStickerSample() {
        try {
            // Renders the current stickers into a pooled ARGB_8888 bitmap the size of the sticker
            // view; recycleSampleImage returns it. Any failure is logged and the sample stays
            // unchanged.
            StickerView stickerView = (StickerView) stickerOperationFragment.getView();
            if (stickerView.getStickerCount() > 0) {
                Bitmap bitmap = Glide.get(getActivityContext()).getBitmapPool()
                        .get(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
                stickerView.drawToBitmap(bitmap);
                stickerSampleView.setImageBitmap(bitmap);
                stickerSampleView.setVisibility(View.VISIBLE);
                KLog.c(TAG, "show Sticker SmapleImageView");
            } else {
                stickerSampleView.setVisibility(View.GONE);
                KLog.c(TAG, "Sticker empty, Skip Sample");
            }
        } catch (Throwable e) {
            KLog.a(TAG, "Create BITMAP Failed!", e);
        }
    }

    private void restoreDraft(int from) {
        String errorMsg;
        // A recovery result other than 1 shows a dialog that cannot be dismissed by touching
        // outside; its confirm button finishes the screen.
        if (recoverResult != 1) {
            errorMsg = "initVideo DRAFT_SHOULD_RECOVER nRet=" + recoverResult;
            MLog.error(TAG, errorMsg);
            showTitledConfirmDialog(getString(R.string.record_invalid_draft),
                    false, new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    }
            );
            return;
        }

        EditPrivate editPrivate = draftManager.getEditSession();
        RecordPrivate recordPrivate = draftManager.getDraftManager().getRecordPrivate(draftManager.getDraftId());

        // The edit session and the record data must both exist; without them the same
        // invalid-draft dialog closes the screen.
        if (editPrivate == null || recordPrivate == null) {
            MLog.error(TAG, "initVideo null == editPrivate");
            showTitledConfirmDialog(getString(R.string.record_invalid_draft),
                    false, new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    }
            );
            return;
        }

        // An empty cover path defaults to snapshot_0.jpg in the draft directory and is saved back
        // to the draft at once.
        if (TextUtils.isEmpty(recordPrivate.mCoverPath)) {
            File draftDir = getDraftDir();
            File file = new File(String.format(Locale.US, "%s/snapshot_0.jpg", draftDir));
            recordPrivate.mCoverPath = file.getAbsolutePath();
            draftManager.getDraftManager().updateRecordPrivate(editPrivate.id, recordPrivate);
            MLog.error(TAG, "update Cover " + file.getAbsolutePath());
        }

        previewFragment.setVideoSource(recordPrivate.mCoverPath);

        // A missing video file name ends with the dialog; an empty save directory only logs and
        // stops, with no dialog, leaving the screen open and the later restore steps skipped.
        if (draftManager.getVideoFileName() == null) {
            MLog.error(TAG, "getVideoSaveName null");
            showTitledConfirmDialog(getString(R.string.record_invalid_draft),
                    false, new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    }
            );
            return;
        } else if (FileUtil.isDirEmpty(draftManager.getSaveVideoPath())) {
            MLog.error(TAG, "initVideo invalid videoPath");
            return;
        }

        MLog.info(TAG, "Video Save Path: %s ", draftManager.getVideoFilePath());
        previewFragment.setVideoPath(draftManager.getVideoFilePath());

        // On first creation the music fragment does not exist yet, so its info is refreshed only
        // when it already does.
        if (!TextUtils.isEmpty(editPrivate.musicName)) {
            if (musicFragment != null) {
                musicFragment.refreshMusicInfo();
            }
        }

        // Branches on videoFrom. Branches 3 and 2 prefer musicPath, then mBackMusicPath, then an
        // empty string, and hand the storage to the preview; branch 2 also restores filters,
        // effect configuration and stickers from the draft.
        switch (from) {
            case 1:
                CameraModel.getInstance().getStorage().a(null, 1F, 0F);//无声
                StatisticReporter.recordStatistic.effectSource = "2";
                break;
            case 3:
                String musicPath = "";
                gq0 mm = CameraModel.getInstance().getStorage();

                if (!StringUtils.isNullOrEmpty(editPrivate.musicPath)) {
                    musicPath = editPrivate.musicPath;
                } else if (!StringUtils.isNullOrEmpty(editPrivate.mBackMusicPath)) {
                    musicPath = editPrivate.mBackMusicPath;
                }
                mm.a(musicPath, editPrivate.mVideoRate, editPrivate.mMusicRate, editPrivate.mMusicStartTime);
                previewFragment.setVideoFilter(mm);
                StatisticReporter.recordStatistic.effectSource = "1";
                break;
            case 2:
                gq0 mv = CameraModel.getInstance().getStorage();
                String cusMusicPath = "";
                if (!StringUtils.isNullOrEmpty(editPrivate.musicPath)) {
                    cusMusicPath = editPrivate.musicPath;
                } else if (!StringUtils.isNullOrEmpty(editPrivate.mBackMusicPath)) {
                    cusMusicPath = editPrivate.mBackMusicPath;
                }
                mv.a(cusMusicPath, editPrivate.mVideoRate, editPrivate.mMusicRate, editPrivate.mMusicStartTime);
                previewFragment.setVideoFilter(mv);

                // Source 1 shows the filter panel at once.
                if (editPrivate.source == 1) {
                    showEditFragments(filterFragment);
                }

                parseMentions(editPrivate.descAtModelJson);

                // The saved effect configuration JSON is applied to the player only when
                // non-empty.
                String config = getDraftManager().getEditSession().mEffectConfigJson;
                MLog.debug(TAG, "Restore Effect Config:  %s", config);
                if (!TextUtils.isEmpty(config)) {
                    getPlayer().getVideoFilter().b(config);
                }
                StatisticReporter.recordStatistic.effectSource = "99";
                stickerOperationFragment.setStickers(editPrivate.stickers);
                break;

        }
        // 加载画质增强效果
        final String free = "-1";
        try {
            final int imageStrengthen = 8;
            // The filter returns a slot for these two constants; the effect file path below is
            // then set on that slot under key 1.
            int slot = getPlayer().getVideoFilter().a(imageStrengthen, free);
            Map<Integer, Object> params = new ArrayMap<>();

            // The effect file is read from image_strengthen/effect0.ofeffect under the app's files
            // directory.
            String effectResPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath()+"/image_strengthen/"+"effect0.ofeffect";
            params.put(1, effectResPath);
            getPlayer().getVideoFilter().b(slot, params);
            KLog.c(TAG, "add imageStrengthen success");
        } catch (Exception e) {
            KLog.c(TAG, "add imageStrengthen fail");
        }
    }

    private void startPreviewPlayback() {
        EditPrivate editPrivate = draftManager.getEditSession();
        // Playback always restarts from the beginning.
        previewFragment.seekTo(0);
        previewFragment.start();
        // Each saved magic audio clip is played as an extra track at its own start time and
        // duration, with the session's audio rate as its volume; a null or empty JSON string skips
        // this.
        if (editPrivate != null && !StringUtils.isNullOrEmpty(editPrivate.mMagicAudioPathList)) {
            List<MagicAudio> magicAudioList =
                    MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList);
            if (!FP.empty(magicAudioList)) {
                for (MagicAudio magicAudio : magicAudioList) {
                    int trackId = previewFragment.playAudioFile(
                            magicAudio.mMagicAudioPath,
                            0,
                            magicAudio.mDuration,
                            false,
                            magicAudio.mStartTime);
                    previewFragment.setAudioVolume(trackId, editPrivate.mAudioRate);
                }
            }
        }
        // Called last so the snapshot listener starts with playback already running.
        prepareCoverDir();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a slide-out.
        overridePendingTransition(0, R.anim.act_slide_out_from_left);
    }

    public void hideBrushGuide(int id) {
        MLog.info(TAG, "hideBrushGuideView id = %d", id);
        hideGuideView();
        // Stores the flag per id so showBrushGuide never shows this guide again.
        CommonPref.instance().putBoolean(GUIDER_SHOW_KEY + id, true);
    }

    public void showBrushGuide(int id) {
        // A guide already marked for this id is not shown again.
        if (CommonPref.instance().getBoolean(GUIDER_SHOW_KEY + id, false)) {
            return;
        }
        // The stub is inflated only once; later calls reuse the views it created.
        if (guideView == null) {
            guideView = ((ViewStub) findViewById(R.id.edit_guide_view_stub)).inflate();
            ViewGroup stubContent = guideView.findViewById(R.id.stub_content);
            guideSvgaView = guideView.findViewById(R.id.finger_magic_guide);
            guideMessageView = guideView.findViewById(R.id.finger_magic_guide_msg);
        }
        guideView.setVisibility(View.VISIBLE);
        // The animation asset is parsed only once. onComplete installs the drawable and starts it,
        // and a parse error leaves the view empty.
        if (guideSvgaView.getDrawable() == null) {
            SVGAParser parser = new SVGAParser(this);
            parser.decodeFromAssets("finger_effect_first_use.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    guideSvgaView.setImageDrawable(drawable);
                    guideSvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
        guideSvgaView.startAnimation();
        //change text
        if (1 == id) {
            guideMessageView.setText(R.string.edit_video_slide_to_add_selected_effect);
        } else if (2 == id) {
            guideMessageView.setText(R.string.edit_video_slide_to_add_selected_graffiti);
        } else if (4 == id) {
            guideMessageView.setText(R.string.edit_video_sleid_to_add_selected_text_effect);
        }
    }

    public void showEntryView() {
        filterEntry.setVisibility(View.VISIBLE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public void showBottomEntry() {
        nextButton.setVisibility(View.VISIBLE);
        showEditFragments(bottomFragment);
    }

    public void hideBottomEntry() {
        nextButton.setVisibility(View.GONE);
        hideEditFragments(bottomFragment);
    }

    public void hideBackView() {
        backView.setVisibility(View.GONE);
    }

    public boolean dismissBottomFilter() {
        if (bottomFilterFragment != null) {
            // Returns true only when the filter panel really hid; the bottom entry is restored
            // only then.
            boolean res = bottomFilterFragment.hideFragment(getSupportFragmentManager());
            if (res) {
                showBottomEntry();
            }
            return res;
        }
        return false;
    }

    public void hideGuideView() {
        // Only a visible guide has its animation stopped and its view hidden.
        if (isGuideShowing()) {
            guideSvgaView.stopAnimation();
            guideView.setVisibility(View.GONE);
        }
    }

    public boolean cancelCoverSelection() {
        // Returns false when cover selection is not open, so callers fall through to the next
        // layer.
        if (coverSelectedFragment == null || coverSelectedFragment.isHidden()) {
            return false;
        }
        // Undoes the resize from showCoverSelection: full size, no offset.
        View previewView = previewFragment.getVideoView();
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previewView.setLayoutParams(params);
        previewView.setTranslationY(0);

        previewFragment.resume();
        showEditFragments(bottomFragment);
        showBackView();
        showEntryView();
        resetEditState();
        // The fragment is removed and the field cleared, so the next showCoverSelection builds a
        // new one.
        getSupportFragmentManager().beginTransaction().remove(coverSelectedFragment).commitNowAllowingStateLoss();
        coverSelectedFragment = null;
        recycleSampleImage();

        // Unlocks stickers and hides the save and discard buttons that showCoverSelection showed.
        stickerOperationFragment.lockStickerView(false);
        discardButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        return true;
    }

    public void hideFilterEntry() {
        filterEntry.setVisibility(View.GONE);
    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    private void initSeekBars(final List<EntranceItem> items) {
        MLog.info(TAG, "initVideoFromSeekBar items size [%d]", items.size());
        editViewModel.getCoverPaths().observe(this, paths -> {
                    // Waits for a non-empty list of frames. A seek bar is made once per non-music
                    // item; later emissions do not touch existing bars, whose frames changeMode
                    // refreshes.
                    if (paths == null || paths.isEmpty()) {
                        return;
                    }
                    MLog.info(TAG, "updateViewModelData initPath [%d]", paths.size());
                    for (EntranceItem item : items) {
                        if (!item.isMusic()) {
                            if (seekBars.get(item.id) == null) {
                                final VideoFrameSeekBar seekBar = createSeekBar(paths);
                                seekBars.put(item.id, seekBar);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPlaybackPause() {
    }

    @Override
    public void onPrepared() {
        /**获取节拍点信息*/
        musicDisposable = MusicDataRepository.getInstance().getBeatConfig(
                getDraftManager().getEditSession().musicId,
                getDraftManager().getEditSession().beatConfigPath)
                .subscribe(
                        musicBeatConfig -> {
                                beatCallback.beatConfig = musicBeatConfig;
                                beatCallback.beatOffset = getDraftManager().getEditSession().mMusicStartTime;
                                previewFragment.setPlayerListener(beatCallback);
                        },
                        throwable -> {
                                MLog.warn(TAG, throwable.toString());
                        }
                );
    }

    @Override
    public void onPlaybackStart() {
        hideTouchController();
    }

    public void hideTouchController() {
        // Null until initTouchController runs at the end of onCreate, and playback may start
        // before that.
        if (touchController != null) {
            touchController.refreshComponents();
        }
    }

    @Override
    public void onPlaybackEnd() {

    }

    /**
     * Fills rhythm values into each media sample from the music's beat data; with no beat data,
     * samples pass through unchanged.
     */
    class RhythmBeatListener implements com.zalsaza.api.videorecord.e {
        MusicBeatConfig beatConfig;
        long beatOffset;

        @Override
        public void a(MediaSampleExtraInfo info) {
            if (beatConfig == null) {
                return;
            }

            // Uses the preview's current time when the caller gives no position.
            long currentPos = previewFragment.getCurrentTime();
            a(info, currentPos);
        }

        @Override
        public void a(MediaSampleExtraInfo info, long currentPos) {
            // Positions of zero or below are skipped.
            if (beatConfig == null || currentPos <= 0) {
                return;
            }
            // Lookups use music time: with a music start of 3000 and position 500 the lookup is at
            // 3500. Quality and strength ratios are set only when a matching entry is found.
            BeatInfo beat = beatConfig.findRhythmInfoBeat(beatOffset + currentPos);
            if (beat != null) {
                MLog.debug(TAG, "[audioTime:%d][quality:%f]", currentPos, beat.quality);
                info.setRhythmQuality(beat.quality);
            }
            PcmInfo pcm = beatConfig.findRhythmInfoPcm(beatOffset + currentPos);
            if (pcm != null) {
                MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]",
                        currentPos, pcm.strengthRatio, pcm.smoothStrengthRatio);
                info.setRhythmStrengthRatio(pcm.strengthRatio);
                info.setRhythmSmoothRatio(pcm.smoothStrengthRatio);
            }
        }
    }

    @Override
    public void onProgressUpdate(long prog, long total) {

    }

    @Override
    public void onFragmentShown(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onFragmentData(EffectAddingBaseFragment fragment, Object data) {

    }

    @Override
    public void onFragmentHidden(EffectAddingBaseFragment fragment) {

    }

    private void initBrushModels(List<EntranceItem> items) {
        // One brush model per non-music item, each asked to refresh its effect data.
        for (EntranceItem item : items) {
            if (!item.isMusic()) {
                EffectBrushViewModel brushModel = getBrushViewModel(item.id, item.uedUrl);
                brushModel.refreshEffectData();
            }
        }
    }

    public EffectBrushViewModel getBrushViewModel(int id, String uedUrl) {
        // The key includes the id, so each type keeps its own instance: id 2 uses
        // "...EffectBrushViewModel_2". The source is set again on every call.
        EffectBrushViewModel brushModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance())
                .get(EffectBrushViewModel.class.getCanonicalName() + "_" + id, EffectBrushViewModel.class);
        brushModel.setEffectSource(id, uedUrl);
        return brushModel;
    }


    private void onScreenshotTaken(Bitmap bitmap) {
        // Saving runs off the main thread; any throwable is logged and nothing else happens.
        YYTaskExecutor.execute(() -> {
            try {
                saveCoverImage(bitmap);
            } catch (Throwable e) {
                KLog.a(TAG, "onTakeScreenShot Failed: ", e);
            }
        });
    }

    private void saveCoverImage(Bitmap bitmap) {
        File dir = new File(getCoverDir());
        // A timestamped name gives each saved cover its own file.
        File file = new File(String.format(Locale.US, "%s/video_cover_%d.jpg", dir, System.currentTimeMillis()));
        KLog.c(TAG, "Cover File Path: %s", file.getAbsolutePath());

        Bitmap stickerShot = null;
        // When stickers exist, they are drawn into a pooled bitmap, merged onto the frame and the
        // pooled bitmap is returned straight away.
        StickerView stickerView = (StickerView) stickerOperationFragment.getView();
        if (stickerView != null && stickerView.getStickerCount() > 0) {
            stickerShot = Glide.get(getActivityContext()).getBitmapPool().get(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            stickerView.drawToBitmap(stickerShot);
            KLog.c(TAG, "Create Sticker Bitmap");
        }

        KLog.c(TAG, "VideoPlayer take screenshot success!");
        drawStickerOnBitmap(bitmap, stickerShot);
        if (stickerShot != null) {
            Glide.get(getActivityContext()).getBitmapPool().put(stickerShot);
        }
        KLog.c(TAG, "merge bitmap success!");
        // Saved as JPEG at quality 80; the frame bitmap is recycled right after.
        FileUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat
                .JPEG, 80);
        bitmap.recycle();
        // A missing or empty file stops here, so the draft keeps its previous cover path.
        if (!file.exists() || file.length() == 0) {
            KLog.c(TAG, "Compress Bitmap Failed! %s", file.getAbsolutePath());
            return;
        }
        long draftId = getDraftManager().getDraftId();
        RecordPrivate recordPrivate = getDraftManager().getDraftManager().getRecordPrivate(draftId);
        recordPrivate.mCoverPath = file.getAbsolutePath();
        getDraftManager().getDraftManager().updateRecordPrivate(draftId, recordPrivate);
        // The new cover is shown on the main thread only while the publish panel is visible.
        YYTaskExecutor.postToMainThread(() -> {
            if (publishFragment == null || !publishFragment.isPublishVisible()) {
                KLog.c(TAG, "onTakeScreenShot Failed : Not Shown??");
                return;
            }
            publishFragment.showCover(file.getAbsolutePath());
            KLog.c(TAG, "onTakeScreenShot Success Update Cover " + file.getAbsolutePath());
        });

        // Set whether or not the publish panel showed the cover.
        coverSaved = true;
        KLog.c(TAG, "onTakeScreenShot Success : " + file.length());
    }

    private void drawStickerOnBitmap(Bitmap bitmap, Bitmap stickerShot) {
        // Draws the whole sticker bitmap stretched to the frame size: a 1080x1920 sticker layer
        // onto a 540x960 frame is scaled by half. A null or recycled layer leaves the frame
        // unchanged.
        if (stickerShot != null && !stickerShot.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(stickerShot, new Rect(0, 0, stickerShot.getWidth(), stickerShot.getHeight()),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            // Detaches the canvas from the frame bitmap once drawing is done.
            canvas.setBitmap(null);
        }
    }

    public boolean shouldShowCharactorGuide(boolean changeModeTo) {
        // Checked in order: not while the brush guide is showing, not after the session flag is
        // set, not after the preference flag is set, and only when a WebIcon component exists.
        if (isGuideShowing()) {
            return false;
        }
        if (BasicConfig.getInstance().isCharactorGuideViewShown()) {
            return false;
        }
        // With true, the session flag is set at this point even if the later checks return false.
        if (changeModeTo) {
            BasicConfig.getInstance().setCharactorGuideViewShown(true);
        }
        if (CommonPref.instance().getBoolean(CHARACTOR_GUIDE_SHOW_KEY, false)) {
            return false;
        }
        return touchController.findComponent(WebIcon.class) != null;
    }

    public void showCharactorGuide() {
        if (!shouldShowCharactorGuide(true)) {
            return;
        }
        if (charactorGuideView == null) {
            charactorGuideView = ((ViewStub) findViewById(R.id.charactor_guide_view_stub)).inflate();
            charactorGuideContent = charactorGuideView.findViewById(R.id.charactor_guide_stub_content);
            charactorGuideButton = charactorGuideView.findViewById(R.id.charactor_guide_btn);
            // Touches on the guide content go to onTouchSticker, which swaps this guide for the
            // text brush guide.
            charactorGuideContent.setOnTouchListener(this::onTouchSticker);
        }
        charactorGuideView.setVisibility(View.VISIBLE);
        View webIcon = findWebIcon();
        if (webIcon != null) {
            int buttonHeight = charactorGuideButton.getHeight();
            // Before first layout the button height is 0, so 48dp is used instead.
            int height = buttonHeight == 0 ? (int) ScreenUtils.dpToPx(48.0F, getActivityContext()) : buttonHeight;
            int[] location = new int[2];
            webIcon.getLocationOnScreen(location);
            int offset = (int) ScreenUtils.dpToPx(10.0F, getActivityContext());
            // 引导按钮与网页图标垂直居中对齐
            int topMargin = location[1] + (webIcon.getHeight() + offset) / 2 - height / 2;
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) charactorGuideButton.getLayoutParams();
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            charactorGuideButton.setLayoutParams(params);
        }
    }

    public boolean isGuideShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    public boolean isCharactorGuideShowing() {
        return charactorGuideView != null && charactorGuideView.getVisibility() == View.VISIBLE;
    }

    private VideoFrameSeekBar createSeekBar(List<String> coverFiles) {
        MLog.info(TAG, "createVideoFrameSeekBar paths size [%d]", coverFiles.size());
        VideoFrameSeekBar seekBar = new VideoFrameSeekBar(getActivityContext());
        // The bar shows the given frame files and marks its last start point on the shared view.
        seekBar.setFrameFiles(coverFiles);
        seekBar.setLastStartPointView(lastStartMarkPoint);
        return seekBar;
    }

    private void initStickerFragment(int type, String uedUrl) {
        // Each call builds a new instance and clears its "added" entry, so showAddingFragment will
        // add the new instance.
        stickerAddingFragment = StickerEffectAddingFragment.newInstance(type, uedUrl);
        addingFragmentMap.remove(StickerEffectAddingFragment.class.getName());
        stickerAddingFragment.setListener(new EffectAddingBaseFragment.Listener() {
            @Override
            public void onFragmentShown(EffectAddingBaseFragment fragment) {
                // While the adding panel is open, the sticker overlay is hidden; it returns when
                // the panel hides.
                hideEditFragments(stickerOperationFragment);
            }

            @Override
            public void onFragmentHidden(EffectAddingBaseFragment fragment) {
                effectAddingContainer.setVisibility(View.GONE);
                hideFragments(fragment);
                showEditFragments(stickerOperationFragment);
            }

            @Override
            public void onFragmentData(EffectAddingBaseFragment fragment, Object data) {
                stickerOperationFragment.handleData(data);
            }
        });
    }

    private void showAddingFragment(EffectAddingBaseFragment fragment) {
        // A fragment already in the manager is only shown; otherwise it is added once per class,
        // as tracked by addingFragmentMap. commit() is asynchronous.
        effectAddingContainer.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        if (fragments.contains(fragment)) {
            transaction.show(fragment);
        } else if (addingFragmentMap.get(fragment.getClass().getName()) == null ||
                !addingFragmentMap.get(fragment.getClass().getName())) {
            addingFragmentMap.put(fragment.getClass().getName(), true);
            transaction.add(R.id.container_effect_adding, fragment);
        }
        transaction.commit();
    }

    private void showTextEffect() {
        // Built once and reused; its listener also restores immersive mode and the editing views
        // when it hides.
        if (textAddingFragment == null) {
            textAddingFragment = new TextEffectAddingFragment();
            textAddingFragment.setListener(new EffectAddingBaseFragment.Listener() {
                @Override
                public void onFragmentShown(EffectAddingBaseFragment fragment) {
                    hideEditFragments(stickerOperationFragment);
                }

                @Override
                public void onFragmentHidden(EffectAddingBaseFragment fragment) {
                    // INVISIBLE keeps the container's layout space, unlike the GONE used when the
                    // sticker panel hides.
                    effectAddingContainer.setVisibility(View.INVISIBLE);
                    hideFragments(fragment);
                    showEditFragments(stickerOperationFragment);
                    refreshWindow();
                    showEditViews();
                }

                @Override
                public void onFragmentData(EffectAddingBaseFragment fragment, Object data) {
                    stickerOperationFragment.handleData(data);
                }
            });
        }
        hideEditViews();
        // null starts a new text; showTextEditor passes an existing sticker right after this call.
        textAddingFragment.handleData((Object) null);
        showAddingFragment(textAddingFragment);
    }

    private void showEditViews() {
        nextButton.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        filterEntry.setVisibility(View.VISIBLE);
        showEditFragments(bottomFragment);
        showEditFragments(stickerOperationFragment);
    }

    private void hideFragments(Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                // Each fragment is hidden in its own transaction, allowing state loss.
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    public void hideEditFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            // Null entries are skipped, so callers may pass fragments that have not been created
            // yet.
            if (fragment != null) {
                fragment.hideFragment();
            }
        }
    }

    public void showEditFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.showFragment();
            }
        }
    }

    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }


    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    public void takeScreenNow() {
        long draftId = getDraftManager().getDraftId();
        RecordPrivate recordPrivate = getDraftManager().getDraftManager().getRecordPrivate(draftId);
        // The cover time is taken from the player's current position and saved before the
        // screenshot, which onScreenshotTaken then writes to disk.
        recordPrivate.mCoverTimeStamp = getPlayer().getCurrentTime();
        getDraftManager().getDraftManager().updateRecordPrivate(draftId, recordPrivate);
        KLog.c(TAG, "TakeScreenNow Cover: " + recordPrivate.mCoverTimeStamp);
        getPlayer().takeScreenShot(this::onScreenshotTaken, 0.6f);
    }

    public void clearPanels() {
        // Empties both side panels and the touch area and hides the panels.
        touchController.clearComponents();
        if (leftPanel != null) {
            leftPanel.removeAllViews();
            leftPanel.setVisibility(View.INVISIBLE);
        }
        if (touchAreaLayout != null) {
            touchAreaLayout.removeAllViews();
        }
        if (rightPanel != null) {
            rightPanel.removeAllViews();
            rightPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void hideMusicEdit() {
        // The music panel hides and the editing views return once the reverse animation ends.
        exitCoverMode(() -> {
            hideEditFragments(musicFragment);
            showEditViews();
        });
    }

    public void refreshWindow() {
        setImmersiveMode();
    }

    public void showBackView() {
        backView.setVisibility(View.VISIBLE);
    }

    public DynamicUiConfigParser getTouchController() {
        return touchController;
    }

    public int getBrushIconId() {
        return brushFragment != null ? brushFragment.getIconId() : 0;
    }

    public int getBrushTypeId() {
        return brushFragment != null ? brushFragment.getTypeId() : 0;
    }

    protected String getCoverDir() {
        // An empty save path gives "", otherwise "<path>/Cover/"; java.io.File drops the trailing
        // slash when saveCoverImage builds its file.
        String dir = getDraftManager().getSaveVideoPath();
        return TextUtils.isEmpty(dir) ? "" : String.format(Locale.US, "%s/Cover/", dir);
    }

    public EffectPlayer getPlayer() {
        return previewFragment;
    }

    public Boolean showFilterFragment() {
        // Built once; the current intensity is synced before showing, and the bottom entry hides
        // only when the panel really appeared.
        if (bottomFilterFragment == null) {
            bottomFilterFragment = new BottomFilterFragment();
        }
        if (filterFragment != null) {
            filterFragment.syncFilterIntensity();
        }
        boolean res = bottomFilterFragment.showFragment(getSupportFragmentManager(),
                R.id.bottom_filter_fragment_container);
        if (res) {
            hideBottomEntry();
        }
        return res;
    }

    public void changeMode(int mode, Object... args) {
        MLog.info(TAG, "changeMode [mode:%d]", mode);

        // The soft keyboard is closed before any mode change.
        View v = getCurrentFocus();
        if (null != v) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Mode 0 returns to the effect editor, mode 1 opens a brush for a type, and mode 2 opens
        // the music panel; other values only hide the left panel.
        switch (mode) {
            case 0:
                saveButton.setVisibility(View.VISIBLE);
                hideEditFragments(brushFragment, musicFragment);
                resetEditState();
                hideLastStartMark();
                previewFragment.resume();
                effectEditFragment.onHiddenChanged(false);
                effectEditFragment.updateSeekBarFrames();
                break;

            case 1:
                saveButton.setVisibility(View.GONE);
                discardButton.setVisibility(View.GONE);
                // Mode 1 expects args[0] as the URL string and args[1] as the integer type id.
                String uedUrl = (String) args[0];
                int typeId = (int) args[1];
                brushFragment = brushFragments.get(typeId);
                VideoFrameSeekBar seekBar = seekBars.get(typeId);
                // Without a prepared seek bar a bare one is used, so the brush panel still opens.
                if (seekBar == null) {
                    MLog.error(TAG, "VideoFrameSeekBar get null uedUrl:" + uedUrl);
                    seekBar = new VideoFrameSeekBar(getActivityContext());
                }

                // A new brush fragment is added asynchronously with tag "brush" + uedUrl and
                // stored by type id; an existing one is shown again.
                if (brushFragment == null) {
                    VideoEffectBrushFragment fragment = VideoEffectBrushFragment.newInstance(uedUrl, typeId);
                    fragment.setSeekBar(seekBar);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.edit_brush_container, fragment, "brush" + uedUrl)
                            .commitAllowingStateLoss();
                    brushFragments.put(typeId, fragment);
                    brushFragment = fragment;
                    BrushEffectStatisticHelper.setSourceType(typeId);
                } else {
                    showEditFragments(brushFragment);
                    BrushEffectStatisticHelper.setSourceType(typeId);
                }

                // Frames are reset from the current cover paths every time a brush opens.
                seekBar.setFrameFiles(editViewModel.getCoverPaths().getValue());
                seekBar.setLastStartPointView(lastStartMarkPoint);

                EventTracker.report("20311", "0002", String.valueOf(typeId));
                effectEditFragment.onHiddenChanged(true);
                // The touch area is matched to the video rectangle before the brush receives it,
                // together with the undo and progress views.
                changeTouchAreaSize();
                pauseEditing();

                brushFragment.setTouchArea(touchAreaLayout);
                brushFragment.setUndoView(undoButton);
                brushFragment.setSweepProgressView(delayProgress);
                break;
            case 2:
                EventTracker.report("20311", "0004");
                hideBackView();
                hideNextButton();
                hideFilterEntry();
                hideEditFragments(brushFragment);
                pauseEditing();

                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.edit_music_container, musicFragment, "music")
                            .commitNowAllowingStateLoss();
                }
                showEditFragments(musicFragment);
                break;
            default:
                break;
        }

        // The left panel is hidden after every mode.
        hideLeftPanel();
    }

    public void showTextEditor(TextStickerData text) {
        showTextEffect();
        textAddingFragment.handleData(text);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveMode();
        }
    }

    private void enterCoverMode(int top, int bottom, View imageButton) {
        // Ignored while a shrink is already active.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        hideNextButton();
        final View previewView = previewFragment.getVideoView();
        //新尺寸
        final int newHeight = previewView.getHeight() - top - bottom;
        final int newWidth = previewView.getWidth() * (newHeight) / previewView.getHeight();
        //原尺寸
        final int preHeight = previewView.getHeight();
        final int preWidth = previewView.getWidth();

        previewFragment.pause();
        coverAnimator = ValueAnimator.ofFloat(0, 1);

        // Interpolates linearly: at 0.5 the example view is 996x1770. The panel slides up from
        // "bottom" to 0 while the preview moves down by "top".
        coverAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = previewView.getLayoutParams();
            float value = (float) animation.getAnimatedValue();
            params.width = (int) ((newWidth - preWidth) * value) + preWidth;
            params.height = (int) ((newHeight - preHeight) * value) + preHeight;
            previewView.setLayoutParams(params);
            imageButton.setTranslationY((1 - value) * bottom);
            previewView.setTranslationY(value * top);
        });

        coverAnimator.setDuration(200);
        coverAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // Once the shrink ends, the touch overlays are fitted to the new video rectangle and
            // playback resumes.
            @Override
            public void onAnimationEnd(Animator animation) {
                changeTouchAreaSize();
                previewFragment.start();
            }
        });
        coverAnimator.start();
    }

    public List<MentionEditText.Mention> parseMentions(String raw) {
        // Parses a JSON list of mentions with Gson.
        return new Gson().fromJson(raw, new TypeToken<List<MentionEditText.Mention>>() {
        }.getType());
    }

    public void exitCoverMode(Runnable target) {
        // Nothing happens, and target is not run, unless a shrink is active.
        if (!isAnimating) {
            return;
        }
        isAnimating = false;
        // Without an animator the target runs straight away.
        if (coverAnimator == null) {
            target.run();
            return;
        }
        previewFragment.pause();
        // The enter listener is removed first so it does not fire again when the reversed
        // animation ends.
        coverAnimator.removeAllListeners();

        coverAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target != null) {
                    target.run();
                }
                changeTouchAreaSize();
                previewFragment.start();
            }
        });
        coverAnimator.reverse();
    }

    public void changeTouchAreaSize() {
        // Fits the touch area, the visible filter layout and the visible sticker overlay to the
        // current video rectangle; a null rectangle only logs.
        RectF rectF = getCurrentVideoRect();
        if (rectF == null) {
            MLog.error(TAG, "changeTouchAreaSize rectF == null");
            return;
        }
        applyRect(touchAreaLayout, rectF);
        if (filterFragment != null && filterFragment.isVisible()) {
            applyRect(filterFragment.getFilterLayout(), rectF);
        }

        if (stickerOperationFragment != null && stickerOperationFragment.isVisible()) {
            applyRect(stickerOperationFragment.getView(), rectF);

        }
    }

    private void applyRect(View targetView, RectF rectF) {
        if (targetView == null || rectF == null) {
            return;
        }
        // Sets the view's size to the rectangle, truncated to whole pixels, and places it at the
        // rectangle's top-left corner.
        int height = (int) rectF.height();
        int width = (int) rectF.width();
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        params.height = height;
        params.width = width;
        targetView.setLayoutParams(params);
        targetView.setX(rectF.left);
        targetView.setY(rectF.top);
    }

    public RectF getCurrentVideoRect() {
        return getPlayer().getCurrentVideoRect();
    }

    private boolean onTouchSticker(View view, MotionEvent event) {
        // The first touch hides the character guide without marking it shown and shows the text
        // brush guide (TEXT_TAB). Returning false leaves the touch unconsumed.
        if (isCharactorGuideShowing()) {
            hideCharactorGuide(false);
            showBrushGuide(TEXT_TAB);
        }
        return false;
    }

    public void hideCharactorGuide(boolean markShown) {
        if (isCharactorGuideShowing()) {
            charactorGuideView.setVisibility(View.GONE);
        }
        // The preference flag is written only with true, which blocks the guide from showing
        // again.
        if (markShown) {
            CommonPref.instance().putBoolean(CHARACTOR_GUIDE_SHOW_KEY, true);
        }
    }


    private void showProgress() {
        // Built once; the user cannot dismiss it.
        if (processingDialog == null) {
            processingDialog = new ProgressDialog(this);
            processingDialog.setMessage(getString(R.string.str_tips_processing));
            processingDialog.setCancelable(false);
        }
        if (!processingDialog.isShowing()) {
            processingDialog.show();
        }
    }

    public void exportVideo(boolean publish, boolean saveLocal, @NotNull String videoTitle) {
        // Saved so the retry dialog can repeat the same export.
        exportPublish = publish;
        exportSaveLocal = saveLocal;
        exportTitleText = videoTitle;
        previewFragment.pause();
        showProgress();
        MLog.info(TAG, "Exporting Video");

        RectF rectF = getCurrentVideoRect();
        // Sticker data is measured against the current video rectangle.
        List<StickerFileInfo> resourceMap = stickerOperationFragment.collectStickerData(rectF);

        // The save returns its result directly, so the dialog is dismissed right after. The fourth
        // argument is true unless videoFrom is 3.
        Boolean saveState = editViewModel.saveVideo(publish, saveLocal, videoTitle, videoFrom != 3, resourceMap);
        dismissProgress();
        //页面已销毁或正在关闭时不显示重试弹窗
        if (!saveState) {
            // The retry dialog appears only while the activity is alive; a retry calls exportVideo
            // again with the saved options, turning a null title into "".
            if (!isDestroyed() && !isFinishing() && getSupportFragmentManager() != null) {
                new RetryDialog().showDialog(
                        getSupportFragmentManager(),
                        () -> {
                            if (exportTitleText == null) {
                                exportTitleText = "";
                            }
                            exportVideo(exportPublish, exportSaveLocal, exportTitleText);
                        },
                        RuntimeInfo.getSAppContext().getString(R.string.export_error_title),
                        RuntimeInfo.getSAppContext().getString(R.string.export_error_btn),
                        1,
                        1,
                        getDraftManager().getDraftId(),
                        ""
                );
            }
        } else {
            // Only a successful export is reported.
            reportExport(publish, saveLocal, videoTitle);
        }
    }

    private void reportExport(boolean publish, boolean save, String text) {
        try {
            // The title is URL-encoded as UTF-8; if encoding fails, the raw text is sent.
            text = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            KLog.a(TAG, "encode", e);
        }
        final int size = 5;
        Map<String, String> map = new HashMap<>(size);
        map.put("key1", publish ? "1" : "0");
        map.put("key2", save ? "1" : "0");
        map.put("key3", text);
        map.put("key4", coverSaved ? "1" : "0");
        // key5 is "1" for videoFrom 3 and "2" otherwise; key6 carries the draft id.
        map.put("key5", (videoFrom != 3) ? "2" : "1");
        map.put("key6",String.valueOf(CameraModel.getInstance().getDraftId()));
        HiidoReporter.INSTANCE.reportEvent("14101", "0017", map);
    }

    private boolean exportSaveLocal;
    private boolean exportPublish;
    private String exportTitleText;
    private Disposable musicDisposable;
    private Disposable exportDisposable;

    @Override
    protected void onResume() {
        super.onResume();

        String videoFromString;
        int videoSource;
        // videoFrom 1 reports ("3", 2), videoFrom 3 reports ("1", 1), and any other value reports
        // ("99", 99); the event is sent on every resume.
        switch (videoFrom) {
            case 1:
                videoFromString = "3";
                videoSource = 2;
                break;
            case 3:
                videoFromString = "1";
                videoSource = 1;
                break;
            default:
                videoFromString = "99";
                videoSource = 99;
        }

        HiidoReporter.INSTANCE.reportEvent("14101", "0011", new HashMap() {{
            put("key1", videoFromString);
            put("key2", String.valueOf(videoSource));
            put("key3", String.valueOf(CameraModel.getInstance().getDraftId()));
        }});
    }


    public void reportStatistic(String eventId, String action) {
        HiidoReporter.INSTANCE.reportEvent(eventId, action, new HashMap<String, String>() {
            {
                // Source is 1 for videoFrom 3 and 2 otherwise.
                put("key1", String.valueOf(videoFrom == 3 ? 1 : 2)); // 视频源
                put("key2", String.valueOf(CameraModel.getInstance().getDraftId())); // 草稿ID
            }
        });
    }

    private void showDiscardDialog(String msg, String cancel, String confirm) {
        EventTracker.report("20311", "0009");
        // Confirming saves the draft state and finishes; cancelling stays. Either way, dismissal
        // restores immersive mode.
        ConfirmDialog builder = new ConfirmDialog.Builder().title(msg).cancelText(cancel)
                .confirmText(confirm).canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        EventTracker.report("20311", "0010");
                        saveDraftOnExit();
                        finish();
                    }
                })
                .showFullScreen(true)
                .build();
        builder.setDismissListener(this::refreshWindow);
        builder.showInActivity(EditActivity.this);
    }

    @Override
    public void onClick(View v) {
        /**使用快速点击判断，防止用户多次进入*/
        if (FastClickUtil.isFastClick()) {
            KLog.c(TAG, "onClick isFastDoubleClick viewId=" + v.getId());
            return;
        }
        KLog.a(TAG, "onClick viewId=" + v.getId());
        // Same order as onBackPressed for these layers: publish panel, then effect editor, then
        // cover selection, and only then leaving the editor.
        if (v.getId() == R.id.edit_back) {
            if (publishFragment.isPublishVisible()) {
                showNextButton();
                showEditViews();
                publishFragment.hidePublish(true);
                stickerOperationFragment.lockStickerView(false);
            } else if (!hideEffectFragment() && !cancelCoverSelection()) {
                EventTracker.report("20311", "0008");//Click for No.8 Back On Preview Page
                //提示是否退出编辑
                handleBackToRecord();
            }
        } else if (v.getId() == R.id.btn_next) {
            // "Next" exports without publishing, saves locally and uses an empty title.
            exportVideo(false, true, "");
        } else if (v.getId() == R.id.btn_effect_discard) {
            // Discard closes the effect editor when it is open; otherwise it cancels cover
            // selection.
            if (!hideEffectFragment()) {
                cancelCoverSelection();
            }


        } else if (v.getId() == R.id.btn_effect_save) {
            // With cover selection open, save captures the current frame as the cover and then
            // closes selection; otherwise it closes the effect editor.
            if (coverSelectedFragment != null && coverSelectedFragment.isVisible()) {
                takeScreenNow();
                cancelCoverSelection();
                reportStatistic("14108", "0001");
            } else {
                hideEffectFragment();
            }
        } else if (v.getId() == R.id.edit_filter_entry) {
            showFilterFragment();
            reportStatistic("14104", "0006");//点击滤镜
        }
    }

    private View findWebIcon() {
        if (leftPanel == null) {
            return null;
        }
        int childCount = leftPanel.getChildCount();
        // Returns the first direct child that is a WebIcon, or null when there is none.
        for (int i = 0; i < childCount; i++) {
            View child = leftPanel.getChildAt(i);
            if (child instanceof WebIcon) {
                return child;
            }
        }
        return null;
    }

    /** Shows or hides the left panel, which holds the selected effect's components. */
    public void setComponentPanelVisible(boolean visible) {
        if (leftPanel != null) {
            leftPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isComponentPanelExpanded() {
        // True only when the left panel exists and is VISIBLE; INVISIBLE or GONE count as
        // collapsed.
        return leftPanel != null && leftPanel.getVisibility() == View.VISIBLE;
    }

    /** Whether a component panel of the selected effect is on screen. */
    public boolean isOtherPanelVisible() {
        return isComponentPanelExpanded() || (rightPanel != null && rightPanel.getVisibility() == View.VISIBLE);
    }

    /** Hides the component panels while the brush panel of iconId draws on the video. */
    public void hideOtherPanels(int iconId) {
        // iconId is only logged; both panels are hidden the same way for any icon.
        MLog.info(TAG, "hideOtherPanels [iconId:%d]", iconId);
        hideLeftPanel();
        if (rightPanel != null) {
            rightPanel.setVisibility(View.INVISIBLE);
        }
    }
}
