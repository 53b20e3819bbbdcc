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
import com.bi.basesdk.util.PathChecker;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.widget.PopupButton;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.widget.InputView;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.ci;
import com.bytedance.bdtracker.cj;
import com.bytedance.bdtracker.hg;
import com.bytedance.bdtracker.ke1;
import com.bytedance.bdtracker.kg;
import com.bytedance.bdtracker.lj;
import com.bytedance.bdtracker.of;
import com.bytedance.bdtracker.rh;
import com.bytedance.bdtracker.th;
import com.bytedance.bdtracker.uh;
import com.bytedance.bdtracker.vh;
import com.bytedance.bdtracker.wh;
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
 * fade-in, and opens the clip/replace/remove menu. State lives in b_3, shared with other record
 * components.
 */
public class MusicEntryComponent extends of implements View.OnClickListener {
    private static final String TAG = "MusicEntryComponent";

    /**
     * MusicOperationDialog 弹窗
     */
    public InputView operationDialog;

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

    public MusicEntryComponent() {
        // Registers this instance for bus messages; g() unregisters it, so each constructed
        // instance must reach g().
        ke1.a.a(this);
    }

    @Override
    public String b() {
        return "MusicEntryComponent";
    }

    @Override
    public void a(View parent) {
        super.a(parent);
        entryLayout = parent.findViewById(R.id.layout_music_entry);
        titleView = parent.findViewById(R.id.music_title);
        ImageView bg = parent.findViewById(R.id.bg_music_btn);
        downloadProgress = parent.findViewById(R.id.prog_music_download);

        setEntryClickListener(this);
    }

    @Override
    public void g() {
        super.g();
        // Unregister before dropping views so no late download event touches a view after
        // teardown.
        ke1.a.b(this);
        if (alphaAnimator != null) {
            // Removing listeners keeps a fade that is still running from enabling the entry after
            // teardown.
            alphaAnimator.removeAllListeners();
        }
        downloadProgress = null;
    }

    @Override
    public void p() {

    }

    @Override
    public void c() {
        // Runs applyMusicInfo, which re-enables the entry and selects b_3.musicInfo only when its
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

    public void updateMusicIcon(MusicStoreInfoData musicInfo, boolean animation) {
        if (musicInfo == null) {
            // Empty string, not null: updateMusicTitle calls length() on this field.
            b_3.mMusicBtnIconUrl = "";
        } else {
            b_3.mMusicBtnIconUrl = musicInfo.imgUrl;
        }
        updateMusicTitle();
    }

    private void updateMusicTitle() {
        // The track name shows only when an icon URL and musicInfo both exist; otherwise the "add
        // music" hint is shown.
        if (b_3.mMusicBtnIconUrl.length() > 0 && b_3.musicInfo != null) {
            titleView.setText(b_3.musicInfo.name);
            return;
        }
        titleView.setText(e.getResources()
                .getString(R.string.add_music_tips));
    }

    public void resetEntryState() {
        setEntryAlpha(0.0f);
        setEntryClickable(false);
        titleView.setText(e.getResources()
                .getString(R.string.add_music_tips));
    }

    /**
     * 根据录制参数恢复音乐信息。
     */
    @Override
    public void o() {
        // Music id 0 means none; a positive id rebuilds musicInfo from the saved record fields so
        // later clip and reapply steps can use it.
        if (b_3.mMusicId > 0) {
            b_3.musicInfo = new MusicStoreInfoData();
            b_3.musicInfo.id = b_3.mMusicId;
            b_3.musicInfo.beatConfigPath = b_3.mBeatConfigPath;
            b_3.musicInfo.musicPath = b_3.mMusicPath;
            b_3.musicInfo.name = b_3.mMusicName;
        }
        if (!NumberParser.isEmpty(b_3.mMusicBtnIconUrl)) {
            updateMusicTitle();
        }
        if (!TextUtils.isEmpty(b_3.mBeatConfigPath)) {
            // Beat config loads asynchronously; on failure mMusicBeatConfig keeps its old value
            // and only a warning is logged.
            c_3.s().subscribe(musicBeatConfig -> b_3.mMusicBeatConfig = musicBeatConfig,
                    throwable -> MLog.warn(TAG, "no beat config"));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 800 ms of the previous one are ignored so the menu or picker cannot open
        // twice.
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        // A track counts as selected only if its path is non-blank and the file still exists;
        // otherwise the picker opens again.
        if (!BlankUtil.isBlank(b_3.mMusicPath) && FileUtil.isFileExist(b_3.mMusicPath)) {
            showMusicOperationDialog();
        } else {
            // Picker gets the maximum capture time in whole seconds, e.g. 15000 ms becomes 15.
            lj.a(e,
                    5,
                    b_3.mCaptureMaxTimeMode / 1000, "music_from_record");
        }
        notifyMvEntryComponent();
        StatisticReporter.reportCameraTimes1();
    }

    /**
     * 显示操作音乐的Dialog
     */
    @SuppressLint("CheckResult")
    public void showMusicOperationDialog() {
        List<PopupButton> optionsButton = new ArrayList<>();
        // Clipping needs musicInfo, so the clip option is offered only when it is set; replace and
        // remove are always offered.
        if (b_3.musicInfo != null) {
            optionsButton.add(new PopupButton(e.getString(R.string.string_record_musicstore_clip),
                    () -> {
                        MLog.info(TAG, "MusicOperationDialog clip music.");
                        MLog.info(TAG, "music_info:" + b_3.musicInfo);
                        // Milliseconds to seconds, the unit the clip dialog takes.
                        int maxDuration = b_3.mCaptureMaxTimeMode / 1000;
                        KLog.a(TAG, "recordModel.mMusicStartTime:" + b_3.mMusicStartTime);
                        IMusicStoreService musicStoreService = AxisCenter.Companion.getService(IMusicStoreService.class);
                        musicClipDialog = musicStoreService.getMusicClipCompoent(b_3.musicInfo,
                                maxDuration, musicStoreListener, true, 0, null, b_3.mMusicStartTime,
                                () -> ke1.a.a(new cj(false)));
                        RecordProcessComponent recordProcessComponent =
                                (RecordProcessComponent) a_4.a("RecordProcessComponent");
                        // Cast result is used without a null check, so the record-process
                        // component must be registered under this name.
                        recordProcessComponent.onShowMusicClip();
                        musicClipDialog.show(e.getSupportFragmentManager(), "MusicClipCompoent");
                        StatisticReporter.reportEvent20310_0007();
                    }));
        }
        optionsButton.add(new PopupButton(e.getString(R.string.string_record_musicstore_update),
                () -> {
                    MLog.info(TAG, "MusicOperationDialog update music.");
                    lj.a(e, 5,
                            b_3.mCaptureMaxTimeMode / 1000, "music_from_record");
                    StatisticReporter.reportEvent20310_0008();
                }));
        optionsButton.add(new PopupButton(e.getString(R.string.string_record_musicstore_cancel),
                () -> {
                    MLog.info(TAG, "MusicOperationDialog cancel music.");
                    // Clear the selection before updating the icon so the title falls back to the
                    // hint text.
                    clearMusicSelection();
                    updateMusicIcon(null, false);
                    StatisticReporter.reportEvent20310_0009();
                    StatisticReporter.recordStatistic.musicStatus = "0";
                }));
        InputView dialog = getOperationDialog();
        dialog.showOptions(null, optionsButton, e.getString(R.string.str_cancel), true, true);
    }

    /**
     * 配乐进度条
     */
    @MessageBinding
    public void onProgressUpdate(vh event) {
        if (downloadProgress == null || event == null || event.b == null) {
            return;
        }

        // While the loading indicator is shown, progress updates are dropped and the bar is left
        // as it is.
        if (isLoading) {
            return;
        } else {
            // First update of a download shows the bar and dims the entry to 0.4; later ones only
            // move the bar.
            if (!downloadProgress.isShown()) {
                setProgressBarVisibility(View.VISIBLE);
                setEntryAlpha(0.4f);
            }
            setDownloadProgress(event.a);
        }
    }

    @MessageBinding
    public void onHideLoading(rh event) {
        isLoading = false;
    }

    @MessageBinding
    public void onShowLoading(ci event) {
        isLoading = true;
    }

    @MessageBinding
    public void onDownloadStart(uh event) {
        MLog.info(TAG, "onDownloadStart");
        if (downloadProgress == null || event == null || event.a == null) {
            return;
        }
        // Resets the bar to 0 only when it is not already showing, so a second start does not
        // erase progress in view.
        if (!downloadProgress.isShown()) {
            setProgressBarVisibility(View.VISIBLE);
            setEntryAlpha(0.4f);
            setDownloadProgress(0);
        }
    }

    @MessageBinding
    public void onDownloadErr(th event) {
        MLog.info(TAG, "onDownloadErr");
        if (downloadProgress == null || event == null) {
            return;
        }
        // On error the bar is hidden and the entry returns to full opacity and zero progress.
        setProgressBarVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(0);
    }

    @MessageBinding
    public void onDownloadComplete(wh event) {
        MLog.info(TAG, "onDownloadComplete");
        if (downloadProgress == null || event == null || event.b == null) {
            return;
        }
        MusicStoreInfoData musicInfo = event.b;
        setProgressBarVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(100);
        // Title is refreshed only when the finished track has an icon URL.
        if (!FP.empty(musicInfo.imgUrl)) {
            b_3.mMusicBtnIconUrl = musicInfo.imgUrl;
            updateMusicTitle();
        }
    }

    /**
     * 删除选中音乐，消除关联状态。
     */
    public void clearMusicSelection() {
        b_3.mMusicName = null;
        b_3.mMusicPath = null;
        b_3.mMusicSinger = null;
        b_3.mBeatConfigPath = null;
        b_3.mMusicBeatConfig = null;
        b_3.mMusicId = 0;
        b_3.mLocalMusic = 0;
        b_3.mMusicStartTime = 0;
        b_3.mCaptureMaxTime = b_3.mCaptureMaxTimeMode;

        ((kg) a_4.a("RecordProgressBar")).w();
        ((kg) a_4.a("RecordProgressBar")).y();
        b_3.musicInfo = null;
        b_3.musicInfoStartTime = 0;
        b_3.musicInfoDuration = 0;
    }

    public void applyMusicInfo() {
        // If music is disabled, the entry's clickability and alpha stay as they are.
        if (!b_3.musicBtnEnable) {
            return;
        }
        setEntryAlpha(1.0f);
        setEntryClickable(true);
        // Reselects only for a new path, so restoring the same track does not reset its start
        // time.
        if (b_3.musicInfo != null && !BlankUtil.isBlank(b_3.musicInfo.musicPath)
                && !b_3.musicInfo.musicPath.equals(b_3.mMusicPath)) {
            selectMusic(b_3.musicInfo, b_3.musicInfoStartTime, b_3.musicInfoDuration);
        }
    }

    public InputView getOperationDialog() {
        // One dialog is created lazily and reused for every later menu.
        if (operationDialog == null) {
            operationDialog = new InputView(e);
        }
        return operationDialog;
    }

    @Override
    public void n() {
        if (entryLayout != null) {
            // Already visible: enable at once at full opacity, with no fade.
            if (entryLayout.getVisibility() == View.VISIBLE) {
                entryLayout.setEnabled(true);
                entryLayout.setAlpha(1);
                return;
            }
            entryLayout.setVisibility(View.VISIBLE);
            // Stays disabled during the one-second fade and is enabled in onAnimationEnd, so it
            // cannot be tapped while fading.
            entryLayout.setEnabled(false);
            float alpha = entryLayout.getAlpha();
            // Fades from 0 to the current alpha, so a dimmed entry fades in only to its dimmed
            // level.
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
        clearMusicSelection();
        updateMusicIcon(null, false);
        StatisticReporter.recordStatistic.musicStatus = "0";
    }

    /**
     * 配乐
     */
    public void selectMusic(MusicStoreInfoData musicInfo, int uiMusicStartTime, int uiMusicDuration) {
        b_3.mMusicStartTime = uiMusicStartTime;
        // Start time is in ms and duration in seconds, so this is the remaining playable ms; e.g.
        // 30 s from 5000 ms gives 25000.
        b_3.mMusicDuration = uiMusicDuration * 1000 - b_3.mMusicStartTime;
        b_3.musicInfoStartTime = uiMusicStartTime;
        b_3.musicInfoDuration = uiMusicDuration;
        b_3.musicInfo = musicInfo;
        // Capture time is shortened to the track only when an unclipped track is shorter than the
        // limit and at least 2000 ms long; clipped or very short tracks keep the mode limit.
        if (b_3.mMusicDuration >= b_3.mCaptureMaxTimeMode) {
            b_3.mCaptureMaxTime = b_3.mCaptureMaxTimeMode;
        } else {
            if (b_3.mMusicStartTime > 0) {// 如果有剪切过的音乐
                b_3.mCaptureMaxTime = b_3.mCaptureMaxTimeMode;
            } else {
                if (b_3.mMusicDuration >= 2000) {
                    b_3.mCaptureMaxTime = b_3.mMusicDuration;
                    // The toast shows whole seconds, e.g. 9500 ms shows as 9.
                    CustomToast.showText(String.format(e.getString(R.string.music_time_record), "" + b_3.mMusicDuration / 1000));
                } else {
                    b_3.mCaptureMaxTime = b_3.mCaptureMaxTimeMode;
                }
            }
        }

        b_3.mMusicId = musicInfo.id;
        b_3.mLocalMusic = musicInfo.isLocalMusic;
        b_3.mMusicPath = musicInfo.musicPath;
        b_3.mBeatConfigPath = musicInfo.beatConfigPath;
        b_3.isFromMusicStore = true;
        b_3.mMusicName = musicInfo.name;
        ((kg) a_4.a("RecordProgressBar")).w();
        ((kg) a_4.a("RecordProgressBar")).y();
        updateMusicIcon(musicInfo, false);
        if (!TextUtils.isEmpty(b_3.mBeatConfigPath)) {
            c_3.s().subscribe(musicBeatConfig -> b_3.mMusicBeatConfig = musicBeatConfig,
                    throwable -> MLog.warn(TAG, "no beat config"));
        } else {
            // With no beat-config path, any old config is cleared so it does not carry over to the
            // new track.
            b_3.mMusicBeatConfig = null;
        }
    }

    /**
     * 使用路径设置头部音乐
     */
    public void setMusicFromPath(String musicPath, String musicName) {
        // Sets only path and name; id, beat config and capture time are left unchanged.
        if (PathChecker.isValid(musicPath)) {
            b_3.mMusicPath = musicPath;
            // An empty name falls back to a fixed default label.
            b_3.mMusicName = TextUtils.isEmpty(musicName) ? "orginal music" : musicName;
            titleView.setText(b_3.mMusicName);
        }
    }

    /**
     * 音乐选择回调
     */
    private OnMusicSelectListener musicStoreListener = new OnMusicSelectListener() {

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
            // This intent is filled but never sent; only selectMusic below applies the clip.
            Intent intent = new Intent();
            if (musicInfo != null) {
                intent.putExtra("music_info", musicInfo);
            }
            // Negative values mean not given and are left out of the extras.
            if (uiMusicStartTime >= 0) {
                intent.putExtra("music_start_time", uiMusicStartTime);
            }
            if (uiMusicDuration >= 0) {
                intent.putExtra("music_record_duration", uiMusicDuration);
            }
            if (musicClipDialog != null) {
                // State-loss-tolerant dismiss, since the callback may come after the activity
                // saved its state.
                musicClipDialog.dismissAllowingStateLoss();
            }
            // musicInfo is not null-checked here; selectMusic reads musicInfo.id and would fail on
            // null.
            selectMusic(musicInfo, uiMusicStartTime, uiMusicDuration);
        }
    };

    /**
     * 通知MV入口组件
     */
    private void notifyMvEntryComponent() {
        of mvEntryComponent = a_4.a("NewMaterialMvEntryComponent");
        // The instanceof check also rejects null, so a missing or other-typed component is
        // skipped.
        if (mvEntryComponent != null && mvEntryComponent instanceof hg) {
            hg cameraVideoEntryComponent1 = (hg) mvEntryComponent;
            cameraVideoEntryComponent1.s();
        }
    }
}
