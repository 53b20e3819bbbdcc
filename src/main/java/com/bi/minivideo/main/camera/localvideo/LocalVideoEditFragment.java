/*
 * Drives the editing screen for clips the user picked from the album: a looping preview, a
 * horizontal list of the selected clips, a trimming panel, a 15 s / 60 s time limit, and saving.
 * The list, durations and save pipeline live in a MultiClipViewModel scoped to the activity, while
 * playback runs in a child BaseVideoPreviewFragment. The fragment switches between a preview state
 * and a clip (trim) state with switchState, and both states read currentVideoInfo and its
 * ClipVideoInfo. Selecting a clip posts a handler message that loads it into the preview. Trimming
 * starts a chain requestSnapshot → onSnapshotResponse → continueSnapshot that fills the seek bar
 * with thumbnails until cancelSnapshot or the counters stop it.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseapi.service.image.ImageCacheConfig;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.http.repository.IsodaConfigRepository;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.Resolution;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.PlaybackListener;
import com.bi.minivideo.main.camera.localvideo.multiclip.AlbumChooseConfig;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.utils.FileArrayUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.bdtracker.RecordNavigator;
import com.bytedance.bdtracker.AxisCenter;
import com.dralavo.commonutil.system.RuntimeContext;
import com.zalsaza.api.common.EditState;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Edit page for the selected local clips: preview, trim, rotate and save.
 */
public class LocalVideoEditFragment extends BaseLinkFragment {
    private static final String TAG = "LocalVideoEditFragment";

    /**
     * The two values of state: STATE_PREVIEW shows the selected list and save controls (flipper
     * child 0), and STATE_CLIP shows the trimming panel with the rotate button (flipper child 1).
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_CLIP = 1;

    /**
     * The only message what the handler acts on; its obj is the LocalInfo to load into the
     * preview.
     */
    private static final int MSG_SELECT_VIDEO = 1;

    /**
     * These reuse the radio button ids, so showAutoClipDialog can compare its checkId argument
     * directly against them.
     */
    private static final int AUTO_CLIP_15S = R.id.rb_time_mode_15;
    private static final int AUTO_CLIP_60S = R.id.rb_time_mode_60;

    /**
     * Set to true by the preview's onPrepared callback and never set back to false here; until
     * then, taps on videoLayout are ignored.
     */
    AtomicBoolean isPrepared = new AtomicBoolean(false);
    private ProgressLoadingDialog progressDialog;
    private BaseVideoPreviewFragment previewFragment;

    TextView clipTipsText;
    TextView emptyView;

    private View durationTips;
    private ImageView clipCancelButton;
    private View videoLayout;
    private ImageView clipRotateButton;
    private TextView clipFinishButton;
    private ImageView cancelButton;
    private ImageView doneButton;
    private TextView tipsText;

    private ViewFlipper viewFlipper;
    private TextView clipTimeText;
    private BothClipVideoSeekBar clipSeekBar;

    private RadioGroup timeModeGroup;
    private RadioButton time15Button;
    private RadioButton time60Button;

    /**
     * The live trim state of the clip being edited: clipStart/clipEnd in milliseconds plus the
     * snapshot counters used by continueSnapshot. switchState replaces it with the current clip's
     * own object when clip mode starts.
     */
    private ClipVideoInfo clipVideoInfo;

    View videoAddButton;
    ImageView clipPlayButton;
    RecyclerView videoSelectedList;
    VideoSelectedAdapter videoSelectedAdapter;

    MultiClipViewModel model;

    /**
     * The clip shown in the preview, matched to list items by getId. It is null when nothing is
     * selected or after the last clip is deleted.
     */
    private LocalInfo currentVideoInfo;
    private IImageService imageService;

    /**
     * Stops a second save from starting while model.saveProgress is running; the error and
     * completion handlers clear it.
     */
    private boolean isSaving;
    /**
     * When true, continueSnapshot stops requesting more thumbnails. saveClip and exitWithoutSaving
     * set it, onActivityCreated clears it, and onResume clears it and restarts the chain once the
     * save dialog is gone.
     */
    private boolean cancelSnapshot;

    /**
     * Holds the snapshot subscriptions so onDestroyView can dispose them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The latest snapshot request; switchState disposes it on entering clip mode so frames for a
     * previous clip stop arriving.
     */
    private Disposable snapshotDisposable;

    /**
     * Either STATE_PREVIEW or STATE_CLIP. It picks which clip range onProgressUpdate loops over
     * and how getClipDuration counts the current clip.
     */
    private int state = STATE_PREVIEW;
    private View timeModeDivider;
    /**
     * Passed to every statistics report and to the seek bar. It is 1 from onCreate and becomes 2
     * after a save completes.
     */
    private int sourceType = 1;

    public static LocalVideoEditFragment newInstance() {
        LocalVideoEditFragment fragment = new LocalVideoEditFragment();
        return fragment;
    }

    /**
     * A handler bound to the thread that builds the fragment, used to load a selected clip on a
     * later loop pass. selectVideo removes any pending message before sending, so only the latest
     * selection is loaded.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (msg.what == MSG_SELECT_VIDEO) {
                LocalInfo info = (LocalInfo) msg.obj;
                // A message can arrive after the user has picked another clip or cleared the
                // selection; only a message whose clip id still matches currentVideoInfo is acted
                // on.
                if (currentVideoInfo == null || info == null
                        || info.getId() != currentVideoInfo.getId()) {
                    return;
                }
                if (previewFragment == null) {
                    return;
                }

                // A clip whose file no longer exists is removed, and deleteVideo then moves the
                // preview to the first remaining clip.
                if (!FileUtil.isFileExist(info.getVideoPath())) {
                    deleteVideo(info);
                } else {
                    // Playback is paused first. The saved rotation is applied before the cover and
                    // path are loaded, so the new clip starts already rotated to its stored angle.
                    previewFragment.pause();
                    previewFragment.setLastRotateAngle((int) info.getClipInfo().getRotate());
                    previewFragment.loadCover(info.getVideoPath(), (int) info.getClipInfo().getRotate());
                    previewFragment.setVideoPath(info.getVideoPath());
                    previewFragment.start();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Clearing the flag lets a recreated view continue the thumbnail chain that an earlier
        // save or exit stopped.
        super.onActivityCreated(savedInstanceState);
        cancelSnapshot = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up from the service locator. The adapter checks it for null before loading
        // thumbnails.
        imageService = AxisCenter.Companion.getService(IImageService.class);
        sourceType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_local_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        // Resets the shared trim info, detaches the preview listeners so their callbacks stop
        // touching destroyed views, and disposes the snapshot subscriptions.
        super.onDestroyView();

        if (clipVideoInfo != null) {
            clipVideoInfo.reset();
        }
        if (previewFragment != null) {
            previewFragment.clearListeners();
        }
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnShow();
            if (previewFragment != null && !previewFragment.isPlaying() && currentVideoInfo != null) {
                previewFragment.resume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        // A save sets cancelSnapshot; if the user comes back and the save dialog is no longer
        // visible, the interrupted thumbnail chain is restarted.
        if (cancelSnapshot && !isSaveProgressVisible()) {
            cancelSnapshot = false;
            continueSnapshot();
        }

        if (previewFragment != null && !previewFragment.isPlaying()) {
            previewFragment.resume();
        }
        StatisticReporter.reportEvent60602_0001(sourceType, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the preview's pending resume so it does not restart by itself while the screen is
        // stopped.
        previewFragment.setResumePending(false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Must run first: it sets model, currentVideoInfo and clipVideoInfo, which the listeners,
        // initPreviewFragment and bindClipVideoInfo below dereference.
        initFromArguments(savedInstanceState);

        clipCancelButton = (ImageView) rootView.findViewById(R.id.clip_cancel);
        clipCancelButton.setOnClickListener(v -> {
            handleBackPressed();
        });
        clipFinishButton = (TextView) rootView.findViewById(R.id.clip_finish);
        // A tap while a save is in progress skips the save but still sends the report. A tap that
        // fails checkCanSave returns before reporting.
        clipFinishButton.setOnClickListener(v -> {
            MLog.info(TAG, "click save");
            if (!isSaving) {
                if (checkCanSave()) {
                    isSaving = true;
                    saveClip();
                } else {
                    return;
                }
            }
            StatisticReporter.reportEvent60602_0001(sourceType, 2);
        });
        doneButton = (ImageView) rootView.findViewById(R.id.done);
        // Commits the trimmed range, rotation and scroll from the live ClipVideoInfo into the
        // clip's stored info, then returns to preview, which seeks to the new start.
        doneButton.setOnClickListener(v -> {
            StatisticReporter.reportEvent60602_0002(sourceType, 2);
            saveClipInfo(currentVideoInfo.getClipInfo());
            switchState(STATE_PREVIEW);
        });
        cancelButton = (ImageView) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> {
            handleBackPressed();
        });
        clipTimeText = (TextView) rootView.findViewById(R.id.clip_time);
        clipRotateButton = (ImageView) rootView.findViewById(R.id.clip_rotate);
        clipRotateButton.setVisibility(View.INVISIBLE);
        // Rotation happens in the preview fragment. saveClipInfo later reads the angle back with
        // getCurrentRotateAngle, so it is kept only if the user taps done.
        clipRotateButton.setOnClickListener(new RecordProcessComponent.SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                previewFragment.rotateCounterClockwise();
                StatisticReporter.reportEvent20318_0002();
            }

        });

        timeModeGroup = (RadioGroup) rootView.findViewById(R.id.rg_time_mode);
        time15Button = (RadioButton) rootView.findViewById(R.id.rb_time_mode_15);
        time60Button = (RadioButton) rootView.findViewById(R.id.rb_time_mode_60);
        timeModeDivider = rootView.findViewById(R.id.time_mode_divider);

        initPreviewFragment();

        AdjustFrameLayout previewLayout = (AdjustFrameLayout) rootView.findViewById(R.id.video_preview_in_clip_video);
        // Zero heights reported during layout are ignored, so the preview is never sized to zero.
        previewLayout.setOnSizeChangedListener((w, h) -> {
            if (h > 0) {
                updatePreviewSize(w, h);
            }
        });
        AtomicBoolean needSeekToStart = new AtomicBoolean(false);

        videoLayout = rootView.findViewById(R.id.video_layout);
        // Toggles play and pause on tap, but only once the player has reported it is prepared.
        videoLayout.setOnClickListener(v -> {
            StatisticReporter.reportEvent60602_0001(sourceType, 7);
            if (previewFragment == null) {
                return;
            }
            if (!isPrepared.get()) {
                return;
            }
            if (previewFragment.isPlaying()) {
                previewFragment.pause();
            } else {
                if (needSeekToStart.get()) {
                    previewFragment.seekTo(clipVideoInfo.clipStart);
                    needSeekToStart.set(false);
                }
                previewFragment.resume();
            }
        });

        clipSeekBar = (BothClipVideoSeekBar) rootView.findViewById(R.id.clip_panel);
        clipSeekBar.setOnPtsChangedListener(pts -> {
            // bindClipVideoInfo below reports the start at once, before the preview (added above) has its view
            if (previewFragment.getView() == null) {
                return;
            }
            if (previewFragment.isPlaying()) {
                previewFragment.pause();
            }
            MLog.debug("clipdebug", "setOnPtsChangedListener pts = %s, clipInfo = %s", pts, clipVideoInfo.toString());
            // Keeps the seek inside the trimmed range; for example, with clipStart 2000 and
            // clipEnd 8000, a pts of 9500 seeks to 8000 and 500 seeks to 2000.
            pts = Math.max(Math.min(pts, clipVideoInfo.clipEnd), clipVideoInfo.clipStart);
            previewFragment.seekTo(pts);
            needSeekToStart.set(false);
        });
        clipTipsText = (TextView) rootView.findViewById(R.id.clip_tips);
        // Shows the duration hint once before the seek bar reports any change.
        setClipDurationHints(getClipDuration());
        clipSeekBar.setOnClipListener((start, end) -> {
            // Formats the live range in seconds; for example, start 1200 and end 6700 display
            // "5.5s". getClipDuration then recomputes the total using this range.
            clipTimeText.setText(String.format(Locale.ENGLISH, "%.1fs", (end - start) / 1000f));
            setClipDurationHints(getClipDuration());
            needSeekToStart.set(false);
        });

        View clipContainer = rootView.findViewById(R.id.clip_container);
        // Returning false lets the touch continue to the seek bar after the tip is hidden.
        clipContainer.setOnTouchListener((v, event) -> {
            hideDurationTips();
            return false;
        });

        // Posted so that layout has finished before getHitRect is read. The hit rect is stretched
        // to the screen's right edge, so touches right of the seek bar are forwarded to it.
        clipContainer.post(() -> {
            Rect rect = new Rect();
            clipSeekBar.getHitRect(rect);
            rect.right = DisplayUtils.getInstance().getScreenWidth();
            clipContainer.setTouchDelegate(new TouchDelegate(rect, clipSeekBar));
        });

        // The seek bar asks for the first batch of thumbnails here; later batches come from
        // continueSnapshot.
        clipSeekBar.setSnapshotListener((startTime, duration, count) -> {
            requestSnapshot(startTime, duration, count);
        });
        // Binds the trim info found by initFromArguments; switchState binds again whenever clip
        // mode starts.
        clipSeekBar.bindClipVideoInfo(clipVideoInfo);

        initTimeModeButtons();
        initSelectedList(rootView);

        // Initialised here with the activity; the touch-delegate runnable posted above runs later
        // and reads the screen width from this instance.
        DisplayUtils.getInstance().init(getActivity());

        viewFlipper = rootView.findViewById(R.id.view_flipper);
        durationTips = rootView.findViewById(R.id.video_duration_tips);
        // Returns true, so a touch on the tip only dismisses it and does not reach views
        // underneath.
        durationTips.setOnTouchListener((v, event) -> {
            hideDurationTips();
            return true;
        });
        tipsText = rootView.findViewById(R.id.tips_text);
        MLog.info(TAG, "onViewCreated end");
    }

    /**
     * In preview, a back press pops the fragment back stack if it has entries; otherwise it asks
     * before quitting, and confirming clears the model's busy flag and finishes the activity. In
     * clip mode, it returns to preview without calling saveClipInfo, so the trim is not committed
     * and restoreClipInfo overwrites the live values the next time clip mode starts.
     */
    public void handleBackPressed() {
        MLog.info(TAG, "onBackPressed state %s", state);
        switch (state) {
            case STATE_PREVIEW:
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        StatisticReporter.reportEvent60601_0002(2);
                    } else {
                        StatisticReporter.reportEvent60602_0001(sourceType, 8);
                        new ConfirmDialog.Builder()
                                .canceledOnTouchOutside(false)
                                .content(getString(R.string.local_video_clip_quit_msg))
                                .cancelText(getString(R.string.local_video_clip_quit_cancel))
                                .confirmText(getString(R.string.local_video_clip_quit_yes))
                                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        model.setBusy(false);
                                        exitWithoutSaving();
                                    }
                                }).build().showInFragment(LocalVideoEditFragment.this);
                    }
                }
                break;
            case STATE_CLIP:
                switchState(STATE_PREVIEW);
                StatisticReporter.reportEvent60602_0002(sourceType, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the child preview found by tag (as after recreation) or creates a new one, then
     * attaches it with a replace that tolerates saved state. Its arguments carry the first clip's
     * path when one is selected, and its listener keeps the play icon, prepared flag and looping
     * in sync.
     */
    private void initPreviewFragment() {
        View rootView = getView();
        MLog.info(TAG, "onViewCreated end");

        previewFragment = (BaseVideoPreviewFragment)
                getChildFragmentManager()
                        .findFragmentByTag(
                                "preview_view_fragment");
        if (previewFragment == null) {
            previewFragment =
                    (BaseVideoPreviewFragment)
                            Fragment.instantiate(
                                    getContext(),
                                    "com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        }
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.video_preview_in_clip_video,
                        previewFragment,
                        "preview_view_fragment")
                .commitAllowingStateLoss();

        // Loop playback is what onProgressUpdate relies on to keep restarting inside the trimmed
        // range.
        previewFragment.setLoopPlay(true);

        EditState.init();

        Bundle bundle = getArguments();

        if (bundle == null) {
            bundle = new Bundle();
        }

        // With no current clip, the preview gets only the rate and layout mode, so it starts with
        // no video path.
        if (currentVideoInfo != null) {
            bundle.putString("data_init_video_path", currentVideoInfo.getVideoPath());
            bundle.putString("data_init_cover_path", "");
            bundle.putInt("DATA_INIT_VIDEO_BEHAVIOR", 1);
        }
        bundle.putFloat("data_init_video_rate", 1.0f);
        bundle.putInt(
                "data_init_music_layout_mode", 1);

        previewFragment.setArguments(bundle);
        clipPlayButton = (ImageView) rootView.findViewById(R.id.clip_play);
        previewFragment.setRotateEnabled(true);
        previewFragment.addListener(new PlaybackListener() {
            @Override
            public void onPlaybackStart() {
                // The icon change is posted to the root view so it runs on the UI thread, whatever
                // thread reports playback.
                rootView.post(() -> {
                    clipPlayButton.setImageResource(R.drawable.edit_pause);
                });
            }

            @Override
            public void onPlaybackPause() {
                rootView.post(() -> {
                    clipPlayButton.setImageResource(R.drawable.edit_play);
                });
            }

            @Override
            public void onPlaybackEnd() {
            }

            @Override
            public void onPrepared() {
                isPrepared.set(true);
            }

            @Override
            public void onProgressUpdate(long progress, long length) {
                // Loops playback inside the trimmed range. In clip mode it uses the live range
                // being dragged; otherwise it uses the stored range. For example, with clipStart
                // 3000 and clipEnd 9000, progress 9040 seeks back to 3000. It also wraps when
                // progress reaches a non-zero full length.
                if (currentVideoInfo == null) {
                    return;
                }
                long clipStart;
                long clipEnd;
                if (state == STATE_CLIP) {
                    clipStart = clipVideoInfo.clipStart;
                    clipEnd = clipVideoInfo.clipEnd;
                } else {
                    clipStart = currentVideoInfo.getClipInfo().getClipStart();
                    clipEnd = currentVideoInfo.getClipInfo().getClipEnd();
                }
                if (progress >= clipEnd || (length != 0 && progress == length)) {
                    previewFragment.seekTo(clipStart);
                }
                clipSeekBar.setProgress((int) progress);
            }
        });
    }

    /**
     * The touch listeners return true, so the radio buttons never toggle themselves. A button is
     * checked in code only on ACTION_UP and only in preview state, and checking it fires the group
     * listener, which applies the limit.
     */
    private void initTimeModeButtons() {
        CommonPref.instance().getLong(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID(), 0L);
        CommonPref.instance().getBoolean(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);
        timeModeDivider.setVisibility(View.VISIBLE);
        time60Button.setVisibility(View.VISIBLE);

        time15Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (state == STATE_PREVIEW) {
                        // Switching to 15 s when the clips already total more than 15000 ms asks
                        // first, because the group listener will auto-trim them.
                        if (model.isTotalDurationOver(15000)) {
                            showAutoClipDialog(AUTO_CLIP_15S);
                        } else {
                            time15Button.setChecked(true);
                        }
                    }
                }
                return true;
            }
        });

        time60Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (state == STATE_PREVIEW) {
                        time60Button.setChecked(true);
                    }
                }
                return true;
            }
        });

        // Sets the limit in the model and reapplies each clip's scroll to the seek bar. For 15 s,
        // clips over the limit are auto-trimmed and the list is redrawn with their new lengths;
        // then the hint is updated.
        timeModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_time_mode_15) {
                model.setMaxClipDuration(15000);
                syncClipsToSeekBar();
                if (model.isTotalDurationOver(15000)) {
                    model.autoClip();
                    if (videoSelectedAdapter != null) {
                        videoSelectedAdapter.notifyDataSetChanged();
                    }
                }
                setClipDurationHints(getClipDuration());
            } else if (checkedId == R.id.rb_time_mode_60) {
                model.setMaxClipDuration(60000);
                syncClipsToSeekBar();
                setClipDurationHints(getClipDuration());
            }
        });
        // Checking 60 s here fires the listener above, so the screen starts with a 60000 ms limit.
        time60Button.setChecked(true);
    }

    /**
     * Pushes every clip's stored scroll into the seek bar after a limit change; it does nothing
     * when the list is empty.
     */
    private void syncClipsToSeekBar() {
        if (clipSeekBar != null && model.getClipVideoList().getValue().size() > 0) {
            for (MultiClipVideoInfo info : model.getClipVideoList().getValue()) {
                clipSeekBar.applyClipScroll(info);
            }
        }
    }

    /**
     * Confirming checks the requested button, and the group listener then does the auto-trim.
     * Cancelling leaves the current mode unchanged. The message is formatted with 15 in both
     * placeholders.
     */
    private void showAutoClipDialog(int checkId) {
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .title(getString(R.string.local_video_auto_clip_msg, 15, 15))
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (checkId == AUTO_CLIP_15S) {
                            time15Button.setChecked(true);
                        } else if (checkId == AUTO_CLIP_60S) {
                            time60Button.setChecked(true);
                        }
                    }
                })
                .cancelText(getString(R.string.btn_cancel))
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .showInFragment(LocalVideoEditFragment.this);
    }

    private void onAddVideoClicked() {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }

        if (model == null) {
            model = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        hideDurationTips();
        StatisticReporter.reportEvent60602_0001(sourceType, 6);
        // Refuses to add more clips when the count reaches AlbumChooseConfig's total or when the
        // total duration is within 50 ms of the limit. For example, with a 15000 ms limit, a total
        // of 14960 is blocked because it is at least 14950.
        if (model.getSelectedCount() >= AlbumChooseConfig.INSTANCE.getTotalCount()) {
            CustomToast.showText(getResources().getString(R.string.local_video_add_tips_d, AlbumChooseConfig.INSTANCE.getTotalCount()));
            return;
        }
        if (model.getTotalClipDuration() >= model.getMaxClipDuration() - 50) {
            CustomToast.showText(getResources().getString(R.string.local_video_add_tips, model.getMaxClipDuration() / 1000));
            return;
        }
        model.clearAll();

        // Only a VideoLocalActivity host opens the picker dialog, and playback is paused while it
        // is open.
        if (getActivity() instanceof VideoLocalActivity) {
            ((VideoLocalActivity) getActivity()).createEnvSettingDialog();
            if (previewFragment != null && previewFragment.isPlaying()) {
                previewFragment.pause();
            }
        }
    }

    /**
     * Shows the tip with the limit in seconds; it stays until hideDurationTips runs.
     */
    private void showMaxLengthTips(int duration) {
        durationTips.setVisibility(View.VISIBLE);
        tipsText.setText(getString(R.string.str_max_clip_length, duration));
    }

    private boolean checkCanSave() {
        long totalDuration = model.getTotalClipDuration();
        MLog.info(TAG, "canSave %s", totalDuration);
        // Uses a 50 ms tolerance below 2 s and 500 ms above the limit. For example, 1949 ms is
        // rejected as too short, and with a 15000 ms limit, 15500 passes while 15501 shows the
        // max-length tip.
        if (totalDuration < 1950) {
            CustomToast.showTextWithDuration(getString(R.string.str_min_clip_length, 2), Toast.LENGTH_SHORT);
            return false;
        }
        if (totalDuration > model.getMaxClipDuration() + 500) {
            showMaxLengthTips(model.getMaxClipDuration() / 1000);
            return false;
        }

        return true;
    }

    /**
     * Advances the thumbnail window by one batch and requests it. currentSnapshotCount grows by
     * screenSnapshotCount, and currentSnapshotStart grows by clipPattern/1000. For example,
     * clipPattern 15000 moves the start forward by 15. The chain stops when the count reaches
     * snapshotCount, when the start passes videoLength/1000, or when cancelSnapshot is set.
     */
    private void continueSnapshot() {
        if (clipVideoInfo == null) {
            MLog.error(TAG, "continueSnapshot mClipVideoInfo == null");
            return;
        }
        MLog.info(TAG, "continueSnapshot info=%s, cancelSnapshot = %s, ", clipVideoInfo.toString(), cancelSnapshot);

        if (!cancelSnapshot
                && clipVideoInfo.currentSnapshotCount < clipVideoInfo.snapshotCount
                && clipVideoInfo.currentSnapshotStart < clipVideoInfo.videoLength / 1000) {
            int duration = clipVideoInfo.clipPattern / 1000;
            int count = clipVideoInfo.screenSnapshotCount;
            clipVideoInfo.currentSnapshotCount += count;
            clipVideoInfo.currentSnapshotStart += duration;
            requestSnapshot(clipVideoInfo.currentSnapshotStart, duration, count);
        }
    }

    private long getClipDuration() {
        // In clip mode, the clip's stored length is swapped for the range being dragged. For
        // example, a total of 20000 with a stored 8000 and a live 5000 gives 17000. Both
        // currentVideoInfo and clipVideoInfo must be set here.
        if (state == STATE_CLIP) {
            long original = currentVideoInfo.getClipInfo().getClipEnd() - currentVideoInfo.getClipInfo().getClipStart();
            long current = clipVideoInfo.clipEnd - clipVideoInfo.clipStart;
            return model.getTotalClipDuration() - original + current;
        }
        return model.getTotalClipDuration();
    }

    // -------------------------------------- save progress ---------------------------------------------
    private void showSaveProgress() {
        // The dialog is built once and reused. It cannot be cancelled, and its progress resets to
        // zero whenever it is dismissed.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder().text(getString(R.string.loading))
                    .width((int) ScreenUtils.dpToPx(150.0F, getContext()))
                    .height((int) ScreenUtils.dpToPx(100.0F, getContext()))
                    .cancelable(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }

                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    progressDialog.setProgress(0);
                }
            });
        }
        progressDialog.showLoading(getActivity(), "MusicEditFragment_download");
    }

    private void updateSaveProgress(float progress) {
        // The argument is a fraction from 0 to 1. Updates are dropped while the dialog is not
        // attached.
        if (progressDialog == null || !progressDialog.isAdded()) {
            return;
        }
        MLog.debug(TAG, "info.musicProgress = %s", progress);
        progressDialog.setProgress(progress);
        progressDialog.setContent(getString(R.string.str_tips_processing));
    }

    private void hideSaveProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0);
            progressDialog.dismissLoading();
        }
    }

    private void saveClip() {
        // Pauses playback and stops the thumbnail chain, then records stats and follows
        // model.saveProgress on the main thread. A percent such as 42 becomes 0.42 for the dialog.
        // An error hides the dialog, allows saving again and shows a toast. Completion hides the
        // dialog and opens the next screen with the intent's hashTag, or 0 when there is no
        // activity or intent.
        if (null != previewFragment && previewFragment.isPlaying()) {
            previewFragment.pause();
        }
        cancelSnapshot = true;
        showSaveProgress();
        long start = System.currentTimeMillis();
        MLog.info(TAG, "onSavePressed start------");
        StatisticReporter.recordStatistic.selectedCount = String.valueOf(model.getSelectedCount());
        updateClipTypeStat();
        model
                .saveProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (progress) -> updateSaveProgress(((float) progress / 100f)),
                        (throwable) -> {
                            MLog.error(TAG, "onSavePressed error ", throwable);
                            hideSaveProgress();
                            isSaving = false;
                            CustomToast.showResource(R.string.local_video_process_fail);
                        },
                        () -> {
                            MLog.info(TAG, "onSavePressed end------%ss", (System.currentTimeMillis() - start) / 1000);
                            hideSaveProgress();
                            isSaving = false;
                            sourceType = 2;
                            long hashTag = (getActivity() != null && getActivity().getIntent() != null)
                                    ? getActivity().getIntent().getLongExtra("hashTag", 0L) : 0L;
                            RecordNavigator.launch(getActivity(), 1, hashTag);
                        });
    }

    private void exitWithoutSaving() {
        // The snapshot directory is deleted before the activity checks, so cached thumbnails are
        // removed even if the activity is already finishing.
        cancelSnapshot = true;
        FileUtil.deleteDir(VideoInfo.getRecordSnapshotDir());

        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        StatisticReporter.reportEvent60602_0001(sourceType, 9);
        getActivity().finish();
    }

    private boolean isSaveProgressVisible() {
        // False when the dialog was never built or is not attached; otherwise it reflects the
        // dialog's own visibility.
        if (progressDialog == null || !progressDialog.isAdded()) {
            return false;
        }
        return progressDialog.isVisible();
    }

    private void refreshOnShow() {
        // The pending index is read before takePendingInfo. The list is refreshed and scrolled to
        // that index, and a pending clip is selected and highlighted as if tapped.
        int index = model.getPendingIndex();
        LocalInfo info = model.takePendingInfo();

        if (videoSelectedAdapter != null) {
            videoSelectedAdapter.setVideos(model.getSelectedInfos().getValue());
        }
        videoSelectedList.scrollToPosition(index);
        if (info != null) {
            KLog.info(TAG, "back.clickSelectedVideo():%s, id:%d", info.getPath(), info.getId());
            selectVideo(info, index, true);
        }

        updateEmptyState();
        setClipDurationHints(getClipDuration());
    }

    // -------------------------------------- select ---------------------------------------------
    class VideoSelectedAdapter extends RecyclerView.Adapter<VideoSelectedViewHolder> {
        List<LocalInfo> videos = new ArrayList<>();

        VideoSelectedAdapter() {
        }

        public void setVideos(List<LocalInfo> list) {
            // Replaces the contents rather than the reference, so selectVideo can still read
            // videos through the same list.
            if (!videos.isEmpty()) {
                videos.clear();
            }
            videos.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public VideoSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_selected_item, parent, false);
            return new VideoSelectedViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull final VideoSelectedViewHolder holder, int position) {
            // Binds one clip: a thumbnail, clip and delete actions, the highlight when the id
            // matches the current clip, and the trimmed length. For example, a range of 1500 to
            // 7300 shows "5.8s". The click listener keeps the position it was bound with. A type
            // of 1 shows the photo icon; any other type shows the video icon.
            final LocalInfo info = videos.get(position);

            if (info == null) {
                return;
            }

            if (imageService != null) {
                imageService.universalLoadUrl(info.getVideoPath(), holder.thumbnail,
                        R.drawable.bg_default_video, false, false,
                        new ImageCacheConfig(false, DiskCacheStrategy.RESOURCE), false, -1);
            }

            holder.clipIcon.setOnClickListener((v) -> {
                enterClipMode(info);
            });

            holder.deleteIcon.setOnClickListener((v) -> {
                confirmDeleteVideo(info);
            });

            if (currentVideoInfo != null && currentVideoInfo.getId() == info.getId()) {
                holder.showSelected();
            } else {
                holder.showUnselected();
            }

            holder.timeText.setText(String.format(Locale.ENGLISH, "%.1fs", (info.getClipInfo().getClipEnd() - info.getClipInfo().getClipStart()) / 1000f));
            holder.itemView.setOnClickListener((v) -> {
                KLog.info(TAG, "adapter.clickSelectedVideo():%s, id:%d", info.getPath(), info.getId());
                hideDurationTips();
                selectVideo(info, position, false);
                StatisticReporter.reportEvent60602_0001(sourceType, 3);
                // The highlight is set directly because selectVideo was called with performClick
                // false and does not highlight the new item.
                holder.showSelected();
            });

            if (info.getType() == 1) {
                holder.typeIcon.setImageResource(R.drawable.video_local_photo_icon);
            } else {
                holder.typeIcon.setImageResource(R.drawable.video_local_video_icon);
            }
        }
    }

    /**
     * Holds one list item's views; the two show methods switch the item between its selected and
     * plain look.
     */
    class VideoSelectedViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView thumbnail;
        ImageView clipIcon;
        ImageView deleteIcon;
        TextView timeText;
        ImageView typeIcon;

        VideoSelectedViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.video_container);
            thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            clipIcon = (ImageView) view.findViewById(R.id.video_clip);
            deleteIcon = (ImageView) view.findViewById(R.id.video_delete);
            timeText = (TextView) view.findViewById(R.id.video_time);
            typeIcon = (ImageView) view.findViewById(R.id.video_video);
        }

        /**
         * Reveals the clip and delete actions; they can be reached only on the selected item,
         * which is why enterClipMode can act on currentVideoInfo.
         */
        void showSelected() {
            clipIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            container.setForeground(getResources().getDrawable(R.drawable.video_selected_foreground));
            thumbnail.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
            timeText.setTextColor(getResources().getColor(R.color.video_selected_split_color));
            typeIcon.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
        }

        void showUnselected() {
            clipIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            container.setForeground(null);
            thumbnail.setColorFilter(null);
            timeText.setTextColor(0xFFFFFFFF);
            typeIcon.setColorFilter(null);
        }
    }

    /**
     * Sets up the horizontal list of selected clips. It is filled right away only when the model
     * already exists, and the empty state and add button are set up after it.
     */
    private void initSelectedList(View root) {
        videoSelectedList = (RecyclerView) root.findViewById(R.id.video_selected);
        emptyView = (TextView) root.findViewById(R.id.local_video_empty_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoSelectedList.setLayoutManager(layoutManager);
        videoSelectedAdapter = new VideoSelectedAdapter();
        videoSelectedList.setAdapter(videoSelectedAdapter);
        if (model != null) {
            videoSelectedAdapter.setVideos(model.getSelectedInfos().getValue());
        }
        videoSelectedList.setOnTouchListener((v, event) -> {
            hideDurationTips();
            return false;
        });

        updateEmptyState();

        videoAddButton = root.findViewById(R.id.video_add);
        videoAddButton.setOnClickListener((v) -> {
            onAddVideoClicked();
        });
    }

    /**
     * Both sizes use the screen width and the preview layout's height.
     */
    private void updatePreviewSize(int w, int h) {
        int deviceWidth = DisplayUtils.getInstance().getScreenWidth();
        DisplayUtils.getInstance().getWindowHeight();

        Resolution videoSize = new Resolution(deviceWidth, h);
        Resolution screenSize = new Resolution(deviceWidth, h);
        previewFragment.setVideoSize(new Pair<>(videoSize, screenSize));
    }

    private boolean hasSnapshotCache(String path) {
        // A directory counts as cached only if it is not empty and holds at least one .jpg. For a
        // missing directory, listFiles returns null and the method returns false.
        File[] files = new File(path).listFiles((dir, name) -> name.endsWith(".jpg"));
        return !FileUtil.isDirEmpty(path) && files != null && files.length > 0;
    }

    /**
     * Copies the live trim from ClipVideoInfo into the stored clip info: start, end, the preview's
     * current rotation, and snapshotInterval kept as scrollX. It then redraws the list so the
     * item's length updates.
     */
    private void saveClipInfo(MultiClipVideoInfo clipInfo) {
        clipInfo.setClipStart(clipInfo.getClipVideoInfo().clipStart);
        clipInfo.setClipEnd(clipInfo.getClipVideoInfo().clipEnd);
        clipInfo.setRotate(previewFragment.getCurrentRotateAngle());
        clipInfo.setScrollX(clipInfo.getClipVideoInfo().snapshotInterval);
        if (videoSelectedAdapter != null) {
            videoSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The inverse of saveClipInfo, with rotation stored in clipScale. When the stored range is the
     * whole video, the end becomes screenVideoLength instead. For example, videoLength 30000 with
     * start 0 and end 30000 sets clipEnd to screenVideoLength, while end 20000 sets it to 20000.
     */
    private void restoreClipInfo(MultiClipVideoInfo clipInfo) {
        ClipVideoInfo videoInfo = clipInfo.getClipVideoInfo();
        videoInfo.clipStart = (int) clipInfo.getClipStart();
        if (clipInfo.getClipStart() == 0 && clipInfo.getClipEnd() == clipInfo.getVideoLength()) {
            videoInfo.clipEnd = videoInfo.screenVideoLength;
        } else {
            videoInfo.clipEnd = (int) clipInfo.getClipEnd();
        }
        videoInfo.clipScale = clipInfo.getRotate();
        videoInfo.snapshotInterval = clipInfo.getScrollX();
    }

    // -------------------------------------- clipSeekBar & snapshot & previewFragment -----------------------------------------
    private void requestSnapshot(int start, int duration, int count) {
        // Thumbnails go to a directory built from the snapshot root, the clip id, the pattern in
        // seconds and the batch start. A directory that already holds .jpg files is reused.
        // Otherwise the model extracts them on the io scheduler, and only the emission where
        // current equals total passes the directory on.
        if (currentVideoInfo == null || clipVideoInfo == null) {
            return;
        }
        String output_path = VideoInfo.getRecordSnapshotDir() + File.separator
                + currentVideoInfo.getId() + File.separator
                + clipVideoInfo.clipPattern / 1000 + File.separator
                + start;

        MLog.info(TAG, "requestSnapshot startTime = %s, duration = %s, count = %s output_path = %s", start, duration, count, output_path);

        if (hasSnapshotCache(output_path)) {
            MLog.debug(TAG, "requestSnapshot hasCache " + output_path);
            onSnapshotResponse(output_path, start, duration);
        } else {
            snapshotDisposable = model.getSnapshot(clipVideoInfo, currentVideoInfo.getVideoPath(), output_path, start, duration, count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                        if (result.current == result.total) {
                            onSnapshotResponse(result.path, start, duration);
                        }
                    }, (throwable) -> {
                        MLog.error(TAG, throwable);
                    });
            compositeDisposable.add(snapshotDisposable);
        }
    }

    private void onSnapshotResponse(String path, int start, int duration) {
        // Results that arrive after detach are deleted. A batch is skipped if it has no files or
        // if its start or duration no longer matches the current counters, such as a stale batch
        // from an earlier clip. Otherwise the files are repeated to fill screenSnapshotCount
        // slots, added to the seek bar, and the next batch is requested.
        if (isDetached()) {
            FileUtil.deleteDir(path);
            return;
        }

        File[] files = new File(path).listFiles((dir, name) -> name.endsWith(".jpg"));
        MLog.debug(TAG, "onSnapshotResponse path %s, files %s, ScreenSnapshotCount %s, startTime = %s, duration = %s", path, Arrays.toString(files), clipVideoInfo.screenSnapshotCount, start, duration);
        if (files == null || files.length == 0
                || start != clipVideoInfo.currentSnapshotStart
                || duration != clipVideoInfo.clipPattern / 1000) {
            return;
        }

        File[] bitmaps = FileArrayUtils.repeatFiles(files, clipVideoInfo.screenSnapshotCount);
        clipSeekBar.addSnapshots(bitmaps);
        continueSnapshot();
    }


    // --------------------------------- others -------------------------------------------------
    /**
     * 删除预览视频候，继续预览剩余列表的第一个视频
     */
    private void deleteVideo(LocalInfo info) {
        // Removes the clip from the model. If it was not the clip on screen, only the list, empty
        // state and hint are refreshed. If it was on screen and no clips remain, the preview
        // pauses on its cover with no current clip.
        if (model == null || currentVideoInfo == null) {
            return;
        }
        model.removeClipInfo(info);
        if (currentVideoInfo.getId() == info.getId()) {
            if (model.getSelectedCount() > 0) {
                LocalInfo selected = model.getSelectedInfoAt(0);
                if (selected != null) {
                    MLog.debug(TAG, "delete.clickSelectedVideo():" + selected.getPath());
                    videoSelectedList.scrollToPosition(0);
                    selectVideo(selected, 0, true);
                }
            } else {
                currentVideoInfo = null;
                previewFragment.pauseAndShowCover();
            }
        }
        videoSelectedAdapter.setVideos(model.getSelectedInfos().getValue());
        updateEmptyState();
        setClipDurationHints(getClipDuration());
    }

    private void confirmDeleteVideo(LocalInfo info) {
        // Asks before deleting; nothing is removed unless the user confirms.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideDurationTips();
        StatisticReporter.reportEvent60602_0001(sourceType, 5);
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .content(getString(R.string.local_video_clip_delete_msg))
                .cancelText(getString(R.string.local_video_clip_quit_no))
                .confirmText(getString(R.string.local_video_clip_delete))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteVideo(info);
                    }
                }).build().showInFragment(LocalVideoEditFragment.this);
    }

    private void hideDurationTips() {
        durationTips.setVisibility(View.GONE);
    }

    /**
     * Totals just over the limit, by up to 500 ms, are shown as the limit itself. For example,
     * with a 15000 ms limit, 15300 shows "15.0". The finish button is active when the total is at
     * least 1950 and below the limit plus 50; otherwise it is dimmed and the number is coloured.
     */
    private void setClipDurationHints(long current) {
        MLog.info(TAG, "setClipDurationHints %s", current);
        if (current > model.getMaxClipDuration() && current <= model.getMaxClipDuration() + 500) {
            current = model.getMaxClipDuration();
        }
        SpannableStringBuilder tips = new SpannableStringBuilder();
        String duration = String.format(Locale.ENGLISH, "%.1f", current / 1000f);
        String text = getString(R.string.local_video_clip_duration, duration);
        tips.append(text);
        if (current >= 1950 && current < model.getMaxClipDuration() + 50) {
            clipFinishButton.setActivated(true);
            clipFinishButton.setTextColor(Color.parseColor("#1f1f1f"));
        } else {
            int index = text.indexOf(duration);
            // The span starts where the formatted number appears in the text and also covers the
            // one character after it.
            tips.setSpan(new ForegroundColorSpan(Color.parseColor("#ef1c3f")), index, index + duration.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            clipFinishButton.setActivated(false);
            clipFinishButton.setTextColor(Color.parseColor("#4cffffff"));
        }
        clipTipsText.setText(tips);
    }

    private void updateEmptyState() {
        if (videoSelectedAdapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            videoSelectedList.setVisibility(View.GONE);
            if (null != previewFragment && previewFragment.isAdded()) {
                previewFragment.setCoverPath(String.format(Locale.US, "res://%1$s/%2$d", RuntimeContext.getPackageName(), R.drawable.local_video_no_video));
            }
            videoLayout.setClickable(false);
            clipPlayButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoSelectedList.setVisibility(View.VISIBLE);
            clipPlayButton.setVisibility(View.VISIBLE);
            videoLayout.setClickable(true);
        }
    }

    /**
     * Requires currentVideoInfo, which both branches dereference. Preview reapplies the stored
     * rotation and start and shows both time modes. Clip mode cancels the running snapshot
     * request, restores and adopts the clip's own ClipVideoInfo, rebinds the seek bar, and hides
     * the unchecked time mode. Both recompute the duration hint.
     */
    private void switchState(int state) {
        this.state = state;
        switch (state) {
            case STATE_PREVIEW:
                clipCancelButton.setVisibility(View.VISIBLE);
                clipFinishButton.setVisibility(View.VISIBLE);
                clipRotateButton.setVisibility(View.INVISIBLE);
                viewFlipper.setDisplayedChild(0);
                if (previewFragment != null) {
                    MLog.info(TAG, "change state preview rotate = %s, start = %s", currentVideoInfo.getClipInfo().getRotate(), currentVideoInfo.getClipInfo().getClipStart());
                    previewFragment.setLastRotateAngle((int) currentVideoInfo.getClipInfo().getRotate());
                    previewFragment.seekTo(currentVideoInfo.getClipInfo().getClipStart());
                    previewFragment.resume();
                }
                time15Button.setVisibility(View.VISIBLE);
                timeModeDivider.setVisibility(View.VISIBLE);
                time60Button.setVisibility(View.VISIBLE);
                break;
            case STATE_CLIP:
                clipCancelButton.setVisibility(View.INVISIBLE);
                clipFinishButton.setVisibility(View.INVISIBLE);
                clipRotateButton.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(1);
                if (snapshotDisposable != null && !snapshotDisposable.isDisposed()) {
                    snapshotDisposable.dispose();
                }
                restoreClipInfo(currentVideoInfo.getClipInfo());
                clipVideoInfo = currentVideoInfo.getClipInfo().getClipVideoInfo();
                if (clipSeekBar != null) {
                    clipSeekBar.bindClipVideoInfo(clipVideoInfo);
                    clipSeekBar.setFrom(sourceType);
                }

                if (previewFragment != null) {
                    MLog.info(TAG, "change state clip rotate = %s, start = %s", clipVideoInfo.clipScale, clipVideoInfo.clipStart);
                    previewFragment.setLastRotateAngle((int) clipVideoInfo.clipScale);
                    previewFragment.seekTo(clipVideoInfo.clipStart);
                    previewFragment.resume();
                }
                clipTimeText.setText(String.format(Locale.ENGLISH, "%.1fs", (clipVideoInfo.clipEnd - clipVideoInfo.clipStart) / 1000f));
                if (time15Button.isChecked()) {
                    time60Button.setVisibility(View.GONE);
                } else if (time60Button.isChecked()) {
                    time15Button.setVisibility(View.GONE);
                }
                timeModeDivider.setVisibility(View.GONE);
                break;
        }
        setClipDurationHints(getClipDuration());
    }

    private void enterClipMode(LocalInfo info) {
        // Acts on currentVideoInfo rather than on info, since the clip icon is only visible on the
        // selected item.
        hideDurationTips();
        StatisticReporter.reportEvent60602_0001(sourceType, 4);
        switchState(STATE_CLIP);
    }

    /**
     * First un-highlights the old item, or marks it changed when its holder is off screen. It
     * returns early when the activity is gone or the clip is already current. Otherwise it shows a
     * loading cover and posts the load message in place of any pending one. With performClick, it
     * highlights the new item only if that position still holds this clip's id.
     */
    private void selectVideo(LocalInfo info, int position, boolean performClick) {
        // unselect the current(old) video.
        if (currentVideoInfo != null && currentVideoInfo.getId() != info.getId()) {
            KLog.info(TAG, "unselectedCurrent()->mCurrentVideoInfo.id = %d, path = %s", currentVideoInfo.getId(), currentVideoInfo.getPath());
            int index = -1;
            List<LocalInfo> list = videoSelectedAdapter.videos;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == currentVideoInfo.getId()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    // Cleared here so the early return below does not fire and the new clip
                    // becomes current.
                    currentVideoInfo = null;

                    VideoSelectedViewHolder oldCurrentViewHolder = (VideoSelectedViewHolder) videoSelectedList
                            .findViewHolderForAdapterPosition(index);

                    if (oldCurrentViewHolder != null) {
                        oldCurrentViewHolder.showUnselected();
                    } else {
                        KLog.info(TAG, "unselectedCurrent()->find oldCurrentViewHolder return null, notifyItemChange instead");
                        videoSelectedAdapter.notifyItemChanged(index);
                    }
                } else {
                    KLog.info(TAG, "unselectedCurrent()->currentVideoInfoIndex == -1");
                }
            } else {
                KLog.info(TAG, "unselectedCurrent()->videoSelectedAdapter.list == null");
            }
        } else {
            if (currentVideoInfo == null) {
                KLog.warn(TAG, "unselectedCurrent()->mCurrentVideoInfo == null, info.id=%d", info.getId());
            } else {
                KLog.warn(TAG, "unselectedCurrent()->mCurrentVideoInfo.getId() == info.getId(), infoId=%d", info.getId());
            }
        }
        KLog.info(TAG, "fragment.clickSelectedVideo(), id = %d, path = %s", info.getId(), info.getPath());
        if (getActivity() == null || (
                currentVideoInfo != null && currentVideoInfo.getId() == info.getId())) {
            return;
        }
        currentVideoInfo = info;
        if (previewFragment != null) {
            previewFragment.pauseAndShowCover();
            previewFragment.setCoverDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.local_video_loading));
        }
        handler.removeMessages(MSG_SELECT_VIDEO);
        Message message = Message.obtain(handler, MSG_SELECT_VIDEO, info);
        handler.sendMessage(message);

        if (performClick) {

            List<LocalInfo> list = videoSelectedAdapter.videos;
            if (list != null && position >= 0 && position < list.size() && list.get(position).getId() == info.getId()) {

                VideoSelectedViewHolder currentViewHolder = (VideoSelectedViewHolder)
                        videoSelectedList.findViewHolderForAdapterPosition(position);

                if (currentViewHolder != null) {
                    currentViewHolder.showSelected();
                } else {
                    KLog.info(TAG, "unselectedCurrent()->find currentViewHolder return null, notifyItemChange instead");
                    videoSelectedAdapter.notifyItemChanged(position);
                }

            } else {
                KLog.info(TAG, "clickSelectedVideo notifyNewPosition failed");
            }
        } else {
            KLog.info(TAG, "clickSelectedVideo, notifyNewPosition == false");
        }
    }

    private void initFromArguments(Bundle bundle) {
        // The bundle argument is not read; state comes from the activity-scoped model.
        // takePendingInfo takes the pending clip from the model, and when it is null backToRecord
        // is called. currentVideoInfo is filled only if it is still null.
        if (getActivity() == null) {
            return;
        }
        if (model == null) {
            model = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        LocalInfo pendingInfo = model.takePendingInfo();
        if (pendingInfo == null) {
            backToRecord();
        }
        if (currentVideoInfo == null) {
            currentVideoInfo = pendingInfo;
        }
        if (currentVideoInfo != null && clipVideoInfo == null) {
            clipVideoInfo = currentVideoInfo.getClipInfo().getClipVideoInfo();
        }
        // On the first pass the preview is still null; this resumes only a preview that already
        // has a path.
        if (previewFragment != null && !previewFragment.isPlaying() && !StringUtils.isEmpty(previewFragment.getVideoPath())) {
            previewFragment.resume();
        }
    }

    private void updateClipTypeStat() {
        // Reports 2 when the clips are only videos or the list is empty, 3 for a mix of photos and
        // videos, and 4 for photos only. Type 2 counts as video and type 1 as photo.
        ArrayList<LocalInfo> infos = model.getSelectedInfos().getValue();
        boolean video = false;
        boolean photo = false;
        if (!infos.isEmpty()) {
            for (LocalInfo info : infos) {
                if (info.getType() == 2) {
                    video = true;
                } else if (info.getType() == 1) {
                    photo = true;
                }
            }
        }
        int type = 2;
        if (photo && video) {
            type = 3;
        } else if (photo) {
            type = 4;
        }

        StatisticReporter.recordStatistic.clipType = type;
    }

    private void backToRecord() {
        // Opens the record screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
        Intent intent = new Intent(getActivity(), RecordActivity.class);
        intent.putExtra("source_from", "99");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

}
