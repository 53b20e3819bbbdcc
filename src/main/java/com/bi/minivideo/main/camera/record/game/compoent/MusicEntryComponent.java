/*
 * Drives the record screen's music button and keeps the chosen track in the shared recordModel.
 * Download and loading messages move the button between a dimmed state with a progress ring and
 * its normal state. selectMusic and clearMusicSelection write or wipe the track fields and make
 * the "RecordProgressBar" component rescale its break points. A click opens the music store, or,
 * when mMusicPath names an existing file, a menu whose clip entry comes back through
 * musicStoreListener into selectMusic. setRootView must run before the view setters have any
 * effect; release undoes the constructor's Sly subscription.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.OnMusicSelectListener;
import com.bi.basesdk.util.NumberParser;
import com.bi.basesdk.util.FileCheckUtils;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.widget.PopupButton;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.widget.InputView;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.ShowLoadingEvent;
import com.bytedance.bdtracker.RecordDialogsShowEvent;
import com.bytedance.bdtracker.NewMaterialMvEntryComponent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.RecordProgressBarComponent;
import com.bytedance.bdtracker.AppNavigator;
import com.bytedance.bdtracker.BaseComponent;
import com.bytedance.bdtracker.HideLoadingEvent;
import com.bytedance.bdtracker.MusicDownloadFailEvent;
import com.bytedance.bdtracker.MusicDownloadStartEvent;
import com.bytedance.bdtracker.MusicStoreSelection;
import com.bytedance.bdtracker.MusicStoreInfoEvent;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * Music entry on the record screen: shows the chosen track's title, download progress and a
 * fade-in, and opens the clip/replace/remove menu. State lives in recordModel, shared with other record
 * components.
 */
public class MusicEntryComponent extends BaseComponent implements View.OnClickListener {
    private static final String TAG = "MusicEntryComponent";

    /**
     * MusicOperationDialog 弹窗
     */
    public InputView operationDialog;

    /**
     * Created by onShow for the fade-in; release strips its listeners.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * 音乐下载进度条
     */
    private RoundProgressbarWithProgress downloadProgress;

    /**
     * 是否正在显示加载
     */
    private boolean isLoading = false;
    private TextView titleView;

    /**
     * 音乐入口的layout
     */
    private FrameLayout entryLayout;

    /**
     * 裁剪音乐的dialog
     */
    private DialogFragment musicClipDialog;

    /**
     * Subscribing here lets the generated binder deliver the download and loading messages to this
     * component.
     */
    public MusicEntryComponent() {
        Sly.Companion.subscribe(this);
    }

    @Override
    public String getTag() {
        return "MusicEntryComponent";
    }

    @Override
    public void setRootView(View parent) {
        super.setRootView(parent);
        // The entry and progress setters check for null, so they do nothing until these lookups
        // find the views.
        entryLayout = parent.findViewById(R.id.layout_music_entry);
        titleView = parent.findViewById(R.id.music_title);
        ImageView bg = parent.findViewById(R.id.bg_music_btn);
        downloadProgress = parent.findViewById(R.id.prog_music_download);

        // Must come after the entryLayout lookup, because the setter ignores the call while
        // entryLayout is null.
        setEntryClickListener(this);
    }

    @Override
    public void release() {
        super.release();
        Sly.Companion.unSubscribe(this);
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
        }
        // With downloadProgress null, every download and progress handler returns early from then
        // on.
        downloadProgress = null;
    }

    public void p() {

    }

    @Override
    public void onReset() {
        // Runs applyMusicInfo, which re-enables the entry and selects recordModel.musicInfo only when its
        // path differs from the current track.
        applyMusicInfo();
    }

    /**
     * 设置进度条
     */
    public void setDownloadProgress(int progress) {
        if (downloadProgress != null) {
            downloadProgress.setProgress(progress);
        }
    }

    public void setEntryClickable(boolean clickable) {
        if (entryLayout != null) {
            entryLayout.setClickable(clickable);
        }
    }

    public void setEntryAlpha(float alpha) {
        if (entryLayout != null) {
            entryLayout.setAlpha(alpha);
        }
    }

    public void setEntryVisibility(int visibility) {
        if (entryLayout != null) {
            entryLayout.setVisibility(visibility);
        }
    }

    public void setEntryClickListener(View.OnClickListener listener) {
        if (entryLayout != null) {
            entryLayout.setOnClickListener(listener);
        }
    }

    public void setProgressBarVisibility(int visibility) {
        if (downloadProgress != null) {
            downloadProgress.setVisibility(visibility);
        }
    }

    /**
     * The stored icon URL acts as the "track chosen" flag for updateMusicTitle; a null track
     * stores an empty string, which reverts the title.
     */
    public void updateMusicIcon(MusicStoreInfoData musicInfo, boolean animation) {
        if (musicInfo == null) {
            recordModel.mMusicBtnIconUrl = "";
        } else {
            recordModel.mMusicBtnIconUrl = musicInfo.imgUrl;
        }
        updateMusicTitle();
    }

    private void updateMusicTitle() {
        // Both conditions are required. For example, after setMusicFromPath alone, musicInfo is
        // null, so this call puts back the add-music hint.
        if (recordModel.mMusicBtnIconUrl.length() > 0 && recordModel.musicInfo != null) {
            titleView.setText(recordModel.musicInfo.name);
            return;
        }
        titleView.setText(activity.getResources()
                .getString(R.string.add_music_tips));
    }

    /**
     * Hides the entry (alpha 0) and disables clicks without touching recordModel, so the chosen
     * track survives; applyMusicInfo restores alpha and clickability.
     */
    public void resetEntryState() {
        setEntryAlpha(0.0f);
        setEntryClickable(false);
        titleView.setText(activity.getResources()
                .getString(R.string.add_music_tips));
    }

    /**
     * 根据录制参数恢复音乐信息。
     */
    @Override
    public void onRestore() {
        // Only a positive saved id rebuilds musicInfo from the saved scalar fields; id 0, as
        // clearMusicSelection leaves it, restores no musicInfo.
        if (recordModel.mMusicId > 0) {
            recordModel.musicInfo = new MusicStoreInfoData();
            recordModel.musicInfo.id = recordModel.mMusicId;
            recordModel.musicInfo.beatConfigPath = recordModel.mBeatConfigPath;
            recordModel.musicInfo.musicPath = recordModel.mMusicPath;
            recordModel.musicInfo.name = recordModel.mMusicName;
        }
        if (!NumberParser.isEmpty(recordModel.mMusicBtnIconUrl)) {
            updateMusicTitle();
        }
        // The beat config loads asynchronously; on failure it only logs, and mMusicBeatConfig
        // keeps its previous value.
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            presenter.getMusicBeatConfig().subscribe(musicBeatConfig -> recordModel.mMusicBeatConfig = musicBeatConfig,
                    throwable -> MLog.warn(TAG, "no beat config"));
        }
    }

    @Override
    public void onClick(View v) {
        // A click rejected by isFastClick(800) is dropped before any navigation or reporting.
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        // The branch depends on a real local file. The store receives the limit in seconds, so an
        // mCaptureMaxTimeMode of 15000 gives 15.
        if (!BlankUtil.isBlank(recordModel.mMusicPath) && FileUtil.isFileExist(recordModel.mMusicPath)) {
            showMusicOperationDialog();
        } else {
            AppNavigator.openMusicStore(activity,
                    5,
                    recordModel.mCaptureMaxTimeMode / 1000, "music_from_record");
        }
        // Runs on both branches, so the MV entry refreshes on every accepted click.
        notifyMvEntryComponent();
        StatisticReporter.reportCameraTimes1();
    }

    /**
     * 显示操作音乐的Dialog
     */
    @SuppressLint("CheckResult")
    public void showMusicOperationDialog() {
        // The buttons appear in the order clip, update, cancel, and clip is added only when
        // musicInfo is set.
        List<PopupButton> optionsButton = new ArrayList<>();
        if (recordModel.musicInfo != null) {
            optionsButton.add(new PopupButton(activity.getString(R.string.string_record_musicstore_clip),
                    () -> {
                        MLog.info(TAG, "MusicOperationDialog clip music.");
                        MLog.info(TAG, "music_info:" + recordModel.musicInfo);
                        int maxDuration = recordModel.mCaptureMaxTimeMode / 1000;
                        KLog.a(TAG, "recordModel.mMusicStartTime:" + recordModel.mMusicStartTime);
                        IMusicStoreService musicStoreService = AxisCenter.Companion.getService(IMusicStoreService.class);
                        // Passing musicStoreListener sends a confirmed clip back through
                        // onMusicClipChanged into selectMusic; the last callback posts
                        // RecordDialogsShowEvent(false).
                        musicClipDialog = musicStoreService.getMusicClipCompoent(recordModel.musicInfo,
                                maxDuration, musicStoreListener, true, 0, null, recordModel.mMusicStartTime,
                                () -> Sly.Companion.postMessage(new RecordDialogsShowEvent(false)));
                        // Assumes a component is registered under "RecordProcessComponent" with
                        // this type; the record controls are hidden before the dialog appears.
                        RecordProcessComponent recordProcessComponent =
                                (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
                        recordProcessComponent.hideRecordControls();
                        musicClipDialog.show(activity.getSupportFragmentManager(), "MusicClipCompoent");
                        StatisticReporter.reportEvent20310_0007();
                    }));
        }
        optionsButton.add(new PopupButton(activity.getString(R.string.string_record_musicstore_update),
                () -> {
                    MLog.info(TAG, "MusicOperationDialog update music.");
                    AppNavigator.openMusicStore(activity, 5,
                            recordModel.mCaptureMaxTimeMode / 1000, "music_from_record");
                    StatisticReporter.reportEvent20310_0008();
                }));
        optionsButton.add(new PopupButton(activity.getString(R.string.string_record_musicstore_cancel),
                () -> {
                    MLog.info(TAG, "MusicOperationDialog cancel music.");
                    // Wipes the model, then updateMusicIcon(null) empties the icon URL so the
                    // title falls back to the add-music hint.
                    clearMusicSelection();
                    updateMusicIcon(null, false);
                    StatisticReporter.reportEvent20310_0009();
                    StatisticReporter.recordStatistic.musicStart = "0";
                }));
        // The InputView is created on first use and reused after that.
        InputView dialog = getOperationDialog();
        dialog.showOptions(null, optionsButton, activity.getString(R.string.str_cancel), true, true);
    }

    /**
     * 配乐进度条
     */
    @MessageBinding
    public void onProgressUpdate(MusicStoreSelection event) {
        // Ignored after release, for a null event, or for an event without musicInfo.
        if (downloadProgress == null || event == null || event.musicInfo == null) {
            return;
        }

        // While a ShowLoadingEvent is in effect (until HideLoadingEvent), progress updates are
        // dropped entirely.
        if (isLoading) {
            return;
        } else {
            // The first visible update reveals the ring and dims the entry to 0.4; event.type is
            // used as the progress value.
            if (!downloadProgress.isShown()) {
                setProgressBarVisibility(View.VISIBLE);
                setEntryAlpha(0.4f);
            }
            setDownloadProgress(event.type);
        }
    }

    @MessageBinding
    public void onHideLoading(HideLoadingEvent event) {
        isLoading = false;
    }

    @MessageBinding
    public void onShowLoading(ShowLoadingEvent event) {
        isLoading = true;
    }

    @MessageBinding
    public void onDownloadStart(MusicDownloadStartEvent event) {
        MLog.info(TAG, "onDownloadStart");
        if (downloadProgress == null || event == null || event.musicInfo == null) {
            return;
        }
        // Progress resets to 0 only when the ring is hidden, so a repeated start during a running
        // download keeps the current progress.
        if (!downloadProgress.isShown()) {
            setProgressBarVisibility(View.VISIBLE);
            setEntryAlpha(0.4f);
            setDownloadProgress(0);
        }
    }

    @MessageBinding
    public void onDownloadErr(MusicDownloadFailEvent event) {
        MLog.info(TAG, "onDownloadErr");
        // Unlike the other handlers, this one does not require musicInfo: any failure hides the
        // ring, restores full alpha and resets progress.
        if (downloadProgress == null || event == null) {
            return;
        }
        setProgressBarVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(0);
    }

    @MessageBinding
    public void onDownloadComplete(MusicStoreInfoEvent event) {
        MLog.info(TAG, "onDownloadComplete");
        if (downloadProgress == null || event == null || event.musicInfo == null) {
            return;
        }
        MusicStoreInfoData musicInfo = event.musicInfo;
        setProgressBarVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(100);
        // Without an image URL the ring is still hidden, but the icon URL and title stay as they
        // were.
        if (!FP.empty(musicInfo.imgUrl)) {
            recordModel.mMusicBtnIconUrl = musicInfo.imgUrl;
            updateMusicTitle();
        }
    }

    /**
     * 删除选中音乐，消除关联状态。
     */
    public void clearMusicSelection() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mBeatConfigPath = null;
        recordModel.mMusicBeatConfig = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        // Restores the mode's full capture limit, undoing any shortening selectMusic applied for a
        // short track.
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;

        ((RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar")).rescaleBreakPoints();
        ((RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar")).setProgressAndLeastPoint();
        // The track and its clip window are cleared after the progress bar has been rescaled from
        // the restored limit.
        recordModel.musicInfo = null;
        recordModel.musicInfoStartTime = 0;
        recordModel.musicInfoDuration = 0;
    }

    public void applyMusicInfo() {
        // When the music button is disabled, the entry keeps its current alpha and clickability.
        if (!recordModel.musicBtnEnable) {
            return;
        }
        setEntryAlpha(1.0f);
        setEntryClickable(true);
        // Re-selects only when musicInfo has a non-blank path that differs from mMusicPath, so a
        // repeated reset with the same track does not rerun selectMusic or its toast.
        if (recordModel.musicInfo != null && !BlankUtil.isBlank(recordModel.musicInfo.musicPath)
                && !recordModel.musicInfo.musicPath.equals(recordModel.mMusicPath)) {
            selectMusic(recordModel.musicInfo, recordModel.musicInfoStartTime, recordModel.musicInfoDuration);
        }
    }

    public InputView getOperationDialog() {
        if (operationDialog == null) {
            operationDialog = new InputView(activity);
        }
        return operationDialog;
    }

    @Override
    public void onShow() {
        if (entryLayout != null) {
            // An entry that is already visible is just enabled and made opaque, with no animation.
            if (entryLayout.getVisibility() == View.VISIBLE) {
                entryLayout.setEnabled(true);
                entryLayout.setAlpha(1);
                return;
            }
            entryLayout.setVisibility(View.VISIBLE);
            entryLayout.setEnabled(false);
            // Fades from 0 up to the entry's current alpha, for example 0.4 during a download; the
            // entry stays disabled until the animation ends.
            float alpha = entryLayout.getAlpha();
            alphaAnimator = ObjectAnimator.ofFloat(entryLayout, "alpha", 0, alpha);
            alphaAnimator.setDuration(1000);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (entryLayout != null) {
                        entryLayout.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.start();
        }
    }

    /**
     * 清除音乐选择并恢复入口默认状态。
     */
    public void resetMusicSelection() {
        // Same effect as the menu's cancel button, minus its statistics event.
        clearMusicSelection();
        updateMusicIcon(null, false);
        StatisticReporter.recordStatistic.musicStart = "0";
    }

    /**
     * 配乐
     */
    public void selectMusic(MusicStoreInfoData musicInfo, int uiMusicStartTime, int uiMusicDuration) {
        // Start time is in ms and duration in s. For example, start 0 and duration 10 give
        // mMusicDuration 10000; start 3000 and duration 10 give 7000.
        recordModel.mMusicStartTime = uiMusicStartTime;
        recordModel.mMusicDuration = uiMusicDuration * 1000 - recordModel.mMusicStartTime;
        recordModel.musicInfoStartTime = uiMusicStartTime;
        recordModel.musicInfoDuration = uiMusicDuration;
        recordModel.musicInfo = musicInfo;
        // Only an uncut track shorter than the mode's limit and at least 2000 ms long shortens
        // mCaptureMaxTime. With a 15000 limit, 10000 becomes the limit and the toast shows "10";
        // 7000 with a nonzero start, or 1500, keeps 15000.
        if (recordModel.mMusicDuration >= recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else {
            if (recordModel.mMusicStartTime > 0) {// 如果有剪切过的音乐
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            } else {
                if (recordModel.mMusicDuration >= 2000) {
                    recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
                    CustomToast.showText(String.format(activity.getString(R.string.music_time_record), "" + recordModel.mMusicDuration / 1000));
                } else {
                    recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
                }
            }
        }

        // musicInfo must not be null; its fields are read here after recordModel.musicInfo has
        // already been replaced.
        recordModel.mMusicId = musicInfo.id;
        recordModel.mLocalMusic = musicInfo.isLocalMusic;
        recordModel.mMusicPath = musicInfo.musicPath;
        recordModel.mBeatConfigPath = musicInfo.beatConfigPath;
        recordModel.isFromMusicStore = true;
        recordModel.mMusicName = musicInfo.name;
        ((RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar")).rescaleBreakPoints();
        ((RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar")).setProgressAndLeastPoint();
        // Runs after the progress bar rescale and refreshes the icon URL and title for the new
        // track.
        updateMusicIcon(musicInfo, false);
        // Without a beat config path the old config is cleared, so the previous track's config is
        // not kept.
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            presenter.getMusicBeatConfig().subscribe(musicBeatConfig -> recordModel.mMusicBeatConfig = musicBeatConfig,
                    throwable -> MLog.warn(TAG, "no beat config"));
        } else {
            recordModel.mMusicBeatConfig = null;
        }
    }

    /**
     * 使用路径设置头部音乐
     */
    public void setMusicFromPath(String musicPath, String musicName) {
        // A missing file changes nothing. Otherwise only the path and name are set, and an empty
        // name becomes "orginal music"; musicInfo and the icon URL are untouched, so a later
        // updateMusicTitle shows the hint again.
        if (FileCheckUtils.isFileExist(musicPath)) {
            recordModel.mMusicPath = musicPath;
            recordModel.mMusicName = TextUtils.isEmpty(musicName) ? "orginal music" : musicName;
            titleView.setText(recordModel.mMusicName);
        }
    }

    /**
     * 音乐选择回调
     */
    private OnMusicSelectListener musicStoreListener = new OnMusicSelectListener() {

        // A plain selection callback changes nothing here; only clip changes update the model.
        @Override
        public void onMusicSelected(MusicStoreInfoData musicInfo, int musicDuration) {
        }

        /**
         * 音乐裁剪回调。
         *
         * @param musicInfo         音乐信息
         * @param uiMusicStartTime  音乐开始时间，单位是毫秒
         * @param uiMusicDuration   音乐的播放时长，单位是秒
         */
        @Override
        public void onMusicClipChanged(MusicStoreInfoData musicInfo, int uiMusicStartTime,
                                       int uiMusicDuration, int tag) {
            // 停止试听播放
            AxisCenter.Companion.getService(IMusicStoreCore.class).playMusic("", false);
            Intent intent = new Intent();
            if (musicInfo != null) {
                intent.putExtra("music_info", musicInfo);
            }
            if (uiMusicStartTime >= 0) {
                intent.putExtra("music_start_time", uiMusicStartTime);
            }
            if (uiMusicDuration >= 0) {
                intent.putExtra("music_record_duration", uiMusicDuration);
            }
            if (musicClipDialog != null) {
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state.
                musicClipDialog.dismissAllowingStateLoss();
            }
            // Applies the clip through selectMusic, which recomputes the capture limit from the
            // new start and length.
            selectMusic(musicInfo, uiMusicStartTime, uiMusicDuration);
        }
    };

    /**
     * 通知MV入口组件
     */
    private void notifyMvEntryComponent() {
        // Refreshes only when a component is registered under this name and is a
        // NewMaterialMvEntryComponent; otherwise nothing happens.
        BaseComponent mvEntryComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (mvEntryComponent != null && mvEntryComponent instanceof NewMaterialMvEntryComponent) {
            NewMaterialMvEntryComponent cameraVideoEntryComponent1 = (NewMaterialMvEntryComponent) mvEntryComponent;
            cameraVideoEntryComponent1.refreshMvEntry();
        }
    }
}
