/*
 * Drives the segmented video capture flow of the recording screen: starting and pausing segments,
 * deleting the newest one, merging them all, and leaving or discarding a recording. Each start
 * raises recordModel.mBreakPoints, which numbers the segment file and keys per-segment maps. Each
 * pause or stop leaves a breakpoint time, and a delete rolls both back. State lives on the shared
 * recordModel, capture goes through the presenter, and sibling components are fetched by name from
 * componentManager and shown or hidden. Results go out through the Listener interface, and a merge
 * completes later when a MergeVideoEvent reaches onMergeVideo.
 */
package com.bi.minivideo.main.camera.record.component.recordprocess;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.TopicDataManager;
import com.bi.minivideo.main.camera.record.clip.ClipAction;
import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.countdown.ShortVideoCountdown;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.RecordUtils;
import com.bi.utils.HiidoReporter;
import com.bytedance.bdtracker.MaterialEntryComponent;
import com.bytedance.bdtracker.MergeVideoEvent;
import com.bytedance.bdtracker.NewMaterialMvEntryComponent;
import com.bytedance.bdtracker.RecordNavigator;
import com.bytedance.bdtracker.RecordPreviewComponent;
import com.bytedance.bdtracker.RecordProgressBarComponent;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.ShadowComponent;
import com.bytedance.bdtracker.SpeedBarComponent;
import com.bytedance.bdtracker.BaseComponent;
import com.bytedance.bdtracker.TopBarComponent;
import com.bytedance.bdtracker.LocalVideoComponent;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.datamanager.a;
import com.zalsaza.datamanager.b;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.MessageBinding;

/**
 * 录制主流程组件
 * 包含录制的开始、暂停、拼接、删除等主要流程
 */
public class RecordProcessComponent extends BaseComponent {

    private static final String TAG = "RecordProcessComponent";

    /**
     * 加载视频页面对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * Time of the last accepted finishRecord call, from System.currentTimeMillis(). onDeleteClick
     * ignores taps within 2000 ms of it, and a merge error sets it back to 0 so deleting works
     * again at once.
     */
    private long lastFinishTime = 0L;
    /**
     * Set in onResume; onMergeVideo navigates or notifies the preview on success only while this
     * is true.
     */
    private boolean isResumed;

    /**
     * Receives state changes, segment removals, topic changes and exit or discard notices; most
     * call sites check it for null first.
     */
    private Listener listener;

    /**
     * Dimmed overlay shown while the countdown runs and hidden again in onCountdownFinished.
     */
    private RelativeLayout cameraReadyArea;
    /**
     * Set by markMusicPending when a music path exists. The next segment after the first then
     * restarts background music from mMusicStartTime instead of only passing mAudioLastTime, and
     * clears the flag.
     */
    private boolean musicPending = false;

    /**
     * Record statistics are reset so this component starts with empty counters.
     */
    public RecordProcessComponent() {
        new Handler(Looper.getMainLooper());
        StatisticReporter.resetRecordInfo();
    }

    @Override
    public String getTag() {
        return "RecordProcessComponent";
    }

    /**
     * Sibling components are fetched by their registered name on every call rather than cached.
     */
    private CaptureBtnComponent getCaptureBtnComponent() {
        return (CaptureBtnComponent) componentManager.getComponent("CaptureBtnComponent");
    }

    private View getPreviewView() {
        return recordModel.mPreviewGLSurfaceView;
    }

    private LocalVideoComponent getLocalVideoComponent() {
        return (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
    }

    private MaterialEntryComponent getMaterialEntryComponent() {
        return (MaterialEntryComponent) componentManager.getComponent("MaterialEntryComponent");
    }

    private NewMaterialMvEntryComponent getMvEntryComponent() {
        return (NewMaterialMvEntryComponent) componentManager.getComponent("NewMaterialMvEntryComponent");
    }

    private RecordGameComponent getRecordGameComponent() {
        return (RecordGameComponent) componentManager.getComponent("RecordGameComponent");
    }

    private RecordProgressBarComponent getRecordProgressBar() {
        return (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    /**
     * Looks up the recording views under rootView and stores them on recordModel, where the other
     * methods here read them. adjustPreviewLayout calls this before sizing the preview.
     */
    private void bindViews() {
        recordModel.rootView = (ViewGroup) rootView.findViewById(R.id.root_view);
        recordModel.mPreviewGLSurfaceView = (VideoSurfaceView) rootView.findViewById(R.id.glSurfaceView);
        recordModel.mSurfaceBgView = rootView.findViewById(R.id.surface_bg);

        recordModel.rootView.setVisibility(View.VISIBLE);
        recordModel.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);

        cameraReadyArea = (RelativeLayout) rootView.findViewById(R.id.camera_ready_area);
        recordModel.mCloseRecordBtn = (ImageView) rootView.findViewById(R.id.close_record_btn);
        recordModel.mFinishBtn = (ImageView) rootView.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = (ImageView) rootView.findViewById(R.id.delete_record);

        recordModel.mGameNoticeImg = (ImageView) rootView.findViewById(R.id.game_notice_img);
        recordModel.mGameNoticeSVGA = (SVGAImageView) rootView.findViewById(R.id.game_notice_svga);
        recordModel.mRecordProgressbarArea = rootView.findViewById(R.id.rl_progress);
        recordModel.mRecordSettingArea = rootView.findViewById(R.id.record_setting_area);
        recordModel.mRecordMusicArea = rootView.findViewById(R.id.layout_music_entry);
        recordModel.mRecordExpressionArea = rootView.findViewById(R.id.expression_btn_icon);
        recordModel.mRecordCaptureArea = rootView.findViewById(R.id.capture_control_area);
    }

    /**
     * An mAudioPlayId of -1 means no background music playback was started; deleteLastSegment puts
     * it back to -1 when the last segment is removed.
     */
    private boolean hasAudioPlaying() {
        return recordModel.mAudioPlayId != -1;
    }

    /**
     * Applies pending clip edits before recording continues, deleting or finishing. Only when
     * mClipDuration is positive, each queued action runs in order, and a RemoveBreakPointAction
     * first drops the newest segment through deleteLastSegment(true). The queue and clip duration
     * are then cleared so the edits apply once. The shadow view is refreshed in either case when
     * shadow mode is on.
     */
    private void clearClipActions() {
        if (recordModel.mClipDuration > 0) {
            for (ClipAction action : recordModel.mClipActions) {
                if (action instanceof ClipAction.RemoveBreakPointAction) {
                    deleteLastSegment(true);
                }
                action.execute();
            }
            recordModel.mClipActions.clear();
            recordModel.mClipDuration = 0;
        }
        if (recordModel.isShadow && getShadowComponent() != null) {
            getShadowComponent().updateView();
        }
    }

    /**
     * Marks the newest clip range for deletion without removing it. It pops the top two clip
     * breakpoint times, shows the range between them on the progress bar and pushes them back.
     * Example: times 0, 3000, 5500 with 5500 on top give secondary progress 5500 and progress
     * 3000, and the stack ends as it began. An empty or one-entry stack yields 0 for the missing
     * values, and those zeros are pushed as well.
     */
    private void selectDeletedClip() {
        int currentBreak = 0, backToBreak = 0;
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mClipBreakPointTimes.pop();
        }
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mClipBreakPointTimes.pop();
        }
        MLog.info(TAG, "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);

        if (getRecordProgressBar() != null) {
            getRecordProgressBar().setSecondaryProgress(currentBreak);
            getRecordProgressBar().setProgress(backToBreak);
        }

        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
        // Pushed in reverse order of the pops so currentBreak is on top again.
        recordModel.mClipBreakPointTimes.push(backToBreak);
        recordModel.mClipBreakPointTimes.push(currentBreak);

        // onDeleteClick reads this flag, so the next tap deletes instead of selecting.
        recordModel.mDeleteSelected = true;
    }

    /**
     * Clears all per-recording state once no segments remain. That covers the music path, the
     * game-expression flag, the volumes (back to -1), capture state 5, the views and breakpoint
     * stacks through resetRecordViews, listener state 0, the statistics, and every file in the
     * current draft directory.
     */
    private void resetRecordState() {
        //清空录制音乐
        recordModel.mBackMusicPath = null;
        recordModel.mHasGameExpression = false;
        recordModel.mMusicVolume = -1;
        recordModel.mAudioVolume = -1;
        recordModel.mVoiceVolume = -1;
        presenter.setCaptureState(5);
        resetRecordViews();

        if (listener != null) {
            listener.onRecordStateChanged(0);
        }

        StatisticReporter.resetRecordInfo();
        RecordUtils.deleteChildFiles(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId()));
    }

    /**
     * Same selection as selectDeletedClip, but on the recorded-segment breakpoint stack and
     * without changing the delete icon; onDeleteClick follows it with the confirmation dialog.
     */
    private void selectBreakPointForDelete() {
        int currentBreak = 0, backToBreak = 0;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mBreakPointTimes.pop();
        }
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mBreakPointTimes.pop();
        }
        MLog.info(TAG, "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);

        if (getRecordProgressBar() != null) {
            getRecordProgressBar().setSecondaryProgress(currentBreak);
            getRecordProgressBar().setProgress(backToBreak);
        }

        recordModel.mBreakPointTimes.push(backToBreak);
        recordModel.mBreakPointTimes.push(currentBreak);

        recordModel.mDeleteSelected = true;
    }

    /**
     * 保存话题状态
     */
    private void updateTopics() {
        // Runs after each successful pause. The listener is warned before topic state changes, and
        // it is told onRecordChanged after the state is saved into mTopicNames.
        if (null != listener) {
            listener.onTopicsChanging();
        }
        String topicName = "";
        if (AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null) {
            topicName = AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT).mTopicName;
        }
        MLog.debug(TAG, "append topic :" + topicName);
        // The effect expression's topic is appended first, then the music-magic one, so each call
        // adds two entries.
        TopicDataManager.INSTANCE.append(topicName);

        if (AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
            topicName = AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC).mTopicName;
        }
        MLog.debug(TAG, "append topic :" + topicName);
        TopicDataManager.INSTANCE.append(topicName);

        recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        if (listener != null)
            listener.onRecordChanged();
    }

    /**
     * Sends listener state 1 and then onRecordStarted; startCaptureVideo calls this before the
     * presenter actually starts recording.
     */
    private void notifyCaptureStarted() {
        if (listener != null) {
            listener.onRecordStateChanged(1);
        }
        if (listener != null) {
            listener.onRecordStarted();
        }
    }

    private void reportRecordInfo() {
        // Values are read once, when the map is built, so this must run after the capture duration
        // and face statistics are final; navigateToPublish calls it last.
        Map<String, String> hiidoMap = new HashMap<String, String>() {
            {
                put("key1", "" + recordModel.mCaptureDuration);
                put("key2", "" + CameraModel.getInstance().getDraftId());
                put("key3", StatisticReporter.recordStatistic.joinAllFaceIds());
            }
        };

        HiidoReporter.INSTANCE.reportEvent("", "", hiidoMap);
    }

    /**
     * Returns the screen to its pre-recording layout and zeroes the breakpoint bookkeeping.
     * mBreakPointTimes is left holding a single 0, so the pop-and-push logic elsewhere finds a
     * base time of 0 below the first segment. The reset count of 0 is also passed to the video
     * core service.
     */
    private void resetRecordViews() {
        componentManager.onRecordReset();
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        recordModel.mFinishBtn.setVisibility(View.GONE);

        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        recordModel.mBreakPointTimes.push(0);

        recordModel.mDeleteSelected = false;
        recordModel.mCaptureDuration = 0L;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0L;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();

        recordModel.mCurrentShadowBitmap = null;
        recordModel.mShadowPicturePaths.clear();

        AxisCenter.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
    }

    /**
     * 标记下次开始录制时重新播放背景音乐
     */
    public void markMusicPending() {
        // A blank music path means there is no background music to restart.
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            musicPending = true;
        }
    }

    /**
     * 显示删除视频片段对话框
     */
    private void showDeleteSliceDialog() {
        // Confirmation for deleting the segment that selectBreakPointForDelete has just
        // highlighted.
        String message = activity.getString(R.string.request_delete_record_slice);
        String cancel = activity.getString(R.string.give_up_cancel);
        String sure = activity.getString(R.string.give_up_sure);

        new ConfirmDialog.Builder()
                .title(message)
                .cancelText(cancel)
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancel undoes the highlight. The top breakpoint is peeked by
                        // pop-and-push and both progress values are set to it, which collapses the
                        // secondary range; the selection flag and icon are reset.
                        int currentBreak = 0;
                        if (!recordModel.mBreakPointTimes.isEmpty()) {
                            currentBreak = recordModel.mBreakPointTimes.pop();
                        }

                        if (getRecordProgressBar() != null) {
                            getRecordProgressBar().setProgress(currentBreak);
                            getRecordProgressBar().setSecondaryProgress(currentBreak);
                        }

                        recordModel.mBreakPointTimes.push(currentBreak);
                        recordModel.mDeleteSelected = false;
                        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
                    }
                })
                .confirmText(sure)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm applies pending clip edits first, then removes the newest
                        // segment the same way a second delete tap does.
                        clearClipActions();
                        deleteLastSegment(false);
                        StatisticReporter.reportEvent20310_0026("2");
                        Map<String, String> hiidoMap = new HashMap<>(2);
                        hiidoMap.put("key1", "");
                        hiidoMap.put("key2", "" + CameraModel.getInstance().getDraftId());
                        HiidoReporter.INSTANCE.reportEvent("", "", hiidoMap);
                    }
                }).canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build()
                .showInActivity(activity);
    }

    /**
     * Called from onMergeVideo after a successful merge. It notifies the listener (state 3),
     * restores the idle controls, opens the publish page with the hashTag extra from the launching
     * intent (0 when absent), then reports the recording info.
     */
    private void navigateToPublish() {
        if (listener != null) {
            listener.onRecordChanged();
            listener.onRecordStateChanged(3);
        }

        showIdleControls();

        StatisticReporter.recordStatistic.entryType = 1;
        long hashTag = 0;
        if (activity.getIntent() != null) {
            hashTag = activity.getIntent().getLongExtra("hashTag", 0);
        }
        RecordNavigator.openPage(activity, 3, hashTag);

        reportRecordInfo();
    }

    /**
     * 显示放弃视频拍摄对话框
     */
    private void showGiveUpDialog(boolean isFromDraft) {
        // Only onGiveUp calls this, and only when at least one segment exists; confirming discards
        // everything through discardRecord.
        String message = activity.getString(R.string.request_give_up_record);
        String cancel = activity.getString(R.string.give_up_cancel);
        String sure = activity.getString(R.string.give_up_sure);

        new ConfirmDialog.Builder()
                .title(message)
                .cancelText(cancel)
                .confirmText(sure)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        discardRecord(isFromDraft);
                        StatisticReporter.reportEvent20310_0018();
                    }
                }).canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build()
                .showInActivity(activity);

        // Reported as soon as the dialog is shown, whether or not the user confirms.
        StatisticReporter.reportShootState();
    }

    public void onRecordStop() {
        // Locks on this, like startCaptureVideo, so ending one segment and starting the next do
        // not interleave; onStop calls it.
        synchronized (this) {
            MLog.info(TAG, "onRecordStop");
            if (presenter != null) {
                // Only the first stop after a start adds the progress marker and acts on a finish
                // request; repeated stops skip this block.
                if (!recordModel.mHasStopped) {
                    getRecordProgressBar().addBreakPointMarker();
                    if (hasAudioPlaying()) {
                        // The recorded duration is saved in mAudioLastTime, which
                        // startCaptureVideo passes to setBitrate for later segments.
                        recordModel.mAudioLastTime = (int) presenter.getRecordDuration();
                    }

                    // mIsFinish is set by finishRecord when it pauses an active segment. In that
                    // case the stop goes straight to merging with capture state 4 instead of
                    // restoring the idle controls.
                    if (recordModel.mIsFinish) {
                        presenter.setCaptureState(4);
                        mergeSegments(false);
                    } else {
                        showIdleControls();
                    }
                }

                // Both flags are set on every call, so a new finish needs a new request.
                recordModel.mHasStopped = true;
                recordModel.mIsFinish = false;
                synchronized (recordModel.inspirationsMap) {
                    // Records which filter and expressions were active in this segment, from the
                    // previous breakpoint time to the current duration, keyed by segment number;
                    // deleteLastSegment removes the same key. An empty list is not stored.
                    // Example: with mBreakPoints 2, beginPos is the breakpoint entry at index 1
                    // and endPos is mCaptureDuration.
                    InspirationList inspiration = new InspirationList();
                    long beginPos = 0;
                    if (recordModel.mBreakPoints > 0) {
                        beginPos = recordModel.mBreakPointTimes.get(recordModel.mBreakPoints - 1);
                    }
                    long endPos = recordModel.mCaptureDuration;
                    if (presenter != null && presenter.getCameraFilter() != null && presenter.getCameraFilter().getCurrentItem() != null && presenter.getCameraFilter().getCurrentItem().info != null) {
                        inspiration.addFilter(presenter.getCameraFilter().getCurrentItem().info, beginPos, endPos);
                    }
                    if (AxisCenter.Companion.getService(IExpressionCore.class) != null && AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null) {
                        inspiration.addEmoji(AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT), beginPos, endPos);
                    }

                    if (AxisCenter.Companion.getService(IExpressionCore.class) != null && AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
                        inspiration.addEmoji(AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC), beginPos, endPos);
                    }
                    if (!inspiration.isEmpty()) {
                        recordModel.inspirationsMap.put(recordModel.mBreakPoints, inspiration);
                    }
                }

                getShadowComponent().cacheShadowBitmap();
            }
        }
    }

    public void pauseCaptureVideo() {
        // Pauses only when the segment is not marked stopped or the presenter still reports
        // recording. When pauseRecord2 succeeds, the delete and finish buttons appear and topics
        // are saved. The capture button animation is stopped in either case: point press for
        // status 0, long press for statuses 1 and 2.
        MLog.info(TAG, "pauseCaptureVideo " + recordModel.mHasStopped + " " + presenter.isRecording());
        if (!recordModel.mHasStopped || presenter.isRecording()) {
            if (presenter.pauseRecord2()) {
                MLog.debug(TAG, "pauseCaptureVideo");
                recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
                recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
                recordModel.mDeleteVideoBtn.setEnabled(true);
                recordModel.mFinishBtn.setVisibility(View.VISIBLE);
                // Example: a duration of 1800 shows the unselected finish icon and disables it,
                // while 2500 enables it.
                if (recordModel.mCaptureDuration <= 2000) {
                    recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish_unselect));
                    recordModel.mFinishBtn.setEnabled(false);
                } else {
                    recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                    recordModel.mFinishBtn.setEnabled(true);
                }

                updateTopics();
            }
            if (getCaptureBtnComponent() != null) {
                if (recordModel.mCaptureButtonStatus == 0) {
                    MLog.debug(TAG, "[captureButton] pauseCaptureVideo SVGACallback!");
                    getCaptureBtnComponent().stopPointPress();
                } else if (recordModel.mCaptureButtonStatus == 2 ||
                        recordModel.mCaptureButtonStatus == 1) {
                    MLog.debug(TAG, "[captureButton] pauseCaptureVideo STATUS_LONG_PRESS!");
                    getCaptureBtnComponent().stopLongPress();
                }
            }
        } else {
            MLog.info(TAG, "can not pause " + recordModel.mHasStopped + " " + presenter.isRecording());
        }

    }

    public void startCountdown() {
        // Skipped when capture state is already 2, the value startCaptureVideo sets as it begins.
        // Capture and finish stay disabled until onCountdownFinished re-enables them, starts the
        // segment and hides the overlay.
        if (presenter.getCaptureState() != 2) {
            cameraReadyArea.setVisibility(View.VISIBLE);
            cameraReadyArea.setBackgroundColor(activity.getResources().getColor(R.color.black_0_4_apha));

            getCaptureBtnComponent().enableCaptureBtn(false);
            recordModel.mFinishBtn.setClickable(false);
            getPreviewView().invalidate();

            showRecordingControls();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ShortVideoCountdown countdown = ShortVideoCountdown.newInstance(recordModel.mCaptureReadyMode);
            countdown.setListener(new ShortVideoCountdown.CountdownListener() {
                @Override
                public void onCountdownFinished() {
                    getCaptureBtnComponent().enableCaptureBtn(true);
                    recordModel.mFinishBtn.setClickable(true);
                    startCaptureVideo();
                    cameraReadyArea.setVisibility(View.GONE);

                }

                @Override
                public void onCountdownStopped() {

                }
            });
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state.
            fragmentManager.beginTransaction()
                    .replace(R.id.camera_ready_img, countdown, "ShortVideoCountdown").commitAllowingStateLoss();
        }
    }

    /**
     * 开始录制时隐藏相关控件
     */

    public void showRecordingControls() {
        // Called from startCountdown before the countdown begins, hiding the entries that are not
        // used while a segment records.
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        ((TopBarComponent) componentManager.getComponent("TopBarComponent")).setTopBarInvisible();
        ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getViewModel().setExpressionAlpha(View.INVISIBLE);
        }

        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        // The finish button stays visible while recording only when the duration exceeds 2000 and
        // the capture button status is not 1.
        if (recordModel.mCaptureDuration > 2000 && recordModel.mCaptureButtonStatus != 1) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).hideEntry();

        getCaptureBtnComponent().onRecordHide();
        getLocalVideoComponent().onRecordStart();
        getMaterialEntryComponent().onRecordStart();

        // The MV entry is null-checked here, unlike the local-video and material entries above.
        NewMaterialMvEntryComponent mvEntryComponent = getMvEntryComponent();
        if (mvEntryComponent != null) {
            mvEntryComponent.onRecordStart();
            mvEntryComponent.dismissPanel();
        }
    }

    /**
     * 停止录制后恢复控件显示
     */
    public void showIdleControls() {
        // Restores the controls after a pause, after a failed merge and before publishing. It
        // returns early when no top bar component is found, leaving only the close button
        // restored.
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        BaseComponent component = componentManager.getComponent("TopBarComponent");
        if (component == null) {
            return;
        }
        ((TopBarComponent) component).showTopBarViews();
        // Finish is shown from 2000 upward; whether it is enabled was set by pauseCaptureVideo or
        // deleteLastSegment.
        if (recordModel.mCaptureDuration >= 2000) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        }

        if (recordModel.isSpeedOn) {
            ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).showSpeedBar();
        }

        getCaptureBtnComponent().showAllButtons();
        getLocalVideoComponent().onRecordIdle();
        getMaterialEntryComponent().refreshVisibility();
        getMvEntryComponent().onRecordIdle();

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getViewModel().setExpressionAlpha(View.VISIBLE);
        }

        // With segments, the delete button and preview entry come back; with none, the music entry
        // comes back instead.
        if (recordModel.mBreakPoints > 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).showEntry();
        } else {
            ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.VISIBLE);
        }
    }

    public void showDeleteButton() {
        // Same pause and delete-button handling as pauseCaptureVideo, but without its
        // stopped/recording check, finish-button update or capture-button animation changes.
        if (presenter.pauseRecord2()) {
            MLog.debug(TAG, "pauseCaptureVideo");
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            recordModel.mDeleteVideoBtn.setEnabled(true);

            updateTopics();
        }
    }

    public void startCaptureVideo() {
        // Starts a new segment under the same lock as onRecordStop, and returns unless the
        // previous segment is stopped and the camera opened. The segment number is raised first
        // and names the output file. Example: mSaveVideoFileName "rec" with 2 existing segments
        // gives rec_3.mp4 under mSaveVideoPath. If startRecord fails, the number is lowered again,
        // and the views reset when it gets back to 0.
        synchronized (this) {
            if (!recordModel.mHasStopped || !recordModel.openCameraSucceed) {
                return;
            }

            // The same pair of calls onResume and deleteLastSegment make whenever no segment
            // exists.
            if (recordModel.mBreakPoints <= 0) {
                b.u().p();
                a.s().o();
            }

            if (!presenter.isRecording()) {
                // Pending clip edits run before the new segment is numbered, because they can
                // remove segments.
                clearClipActions();

                recordModel.mBreakPoints++;
                String fileName = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4";
                presenter.setRecordOutputFile(fileName);

                MLog.debug(TAG, "mRecordModel.mMusicPath =" + recordModel.mMusicPath);
                //有背景音乐不录制到音视频中
                if (recordModel.mBreakPoints > 1) {
                    presenter.setAudioRecordEnabled(recordModel.mEnableAudioRecord);
                } else {
                    //是否有图片存在
                    DraftManager2 draftManager = new DraftManager2();
                    File tempFile = new File(draftManager.getDraftDirectory(CameraModel.getInstance().getDraftId()));
                    if (tempFile.exists() && tempFile.listFiles() != null) {
                        File snapshotFile = new File(String.format(Locale.US,
                                "%s/snapshot_%d.jpg",
                                tempFile,
                                tempFile.listFiles().length));

                        presenter.captureToFile(snapshotFile.getPath());
                    }

                    // With background music the microphone recording is off, and without it on; an
                    // active game expression turns it back on regardless.
                    if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                        recordModel.mEnableAudioRecord = false;
                        presenter.setAudioRecordEnabled(recordModel.mEnableAudioRecord);
                    } else {
                        recordModel.mEnableAudioRecord = true;
                        presenter.setAudioRecordEnabled(recordModel.mEnableAudioRecord);
                    }

                    //使用游戏贴纸时录制声音
                    if (null != AxisCenter.Companion.getService(IExpressionCore.class) && AxisCenter.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
                        recordModel.mEnableAudioRecord = true;
                        presenter.setAudioRecordEnabled(recordModel.mEnableAudioRecord);
                    }
                }
                // The first segment stops any earlier playback and starts the track at
                // mMusicStartTime with setBitrate(0). A later segment after markMusicPending
                // restarts the track and passes mAudioLastTime. Any other segment only passes
                // mAudioLastTime.
                if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                    if (recordModel.mBreakPoints == 1) {
                        //第一次启动录制
                        if (recordModel.mAudioPlayId != -1) {
                            presenter.stopAudio(recordModel.mAudioPlayId);
                        }
                        presenter.setBitrate(0);
                        recordModel.mAudioPlayId = presenter.startRecordSegment(recordModel.mMusicPath, recordModel.mMusicStartTime, -1, false, 0);
                    } else if (musicPending) {
                        if (recordModel.mAudioPlayId != -1) {
                            presenter.stopAudio(recordModel.mAudioPlayId);
                        }

                        recordModel.mAudioPlayId = presenter.startRecordSegment(recordModel.mMusicPath, recordModel.mMusicStartTime, -1, false, 0);
                        presenter.setBitrate((int) recordModel.mAudioLastTime);
                        musicPending = false;
                    } else {
                        presenter.setBitrate((int) recordModel.mAudioLastTime);
                    }
                }
                presenter.setSpeed(recordModel.mSpeed);
                // Capture state 2 is set before recording starts; startCountdown and finishRecord
                // both test for this value.
                presenter.setCaptureState(2);

                notifyCaptureStarted();

                // With a sticker effect, startRecord runs in the waitStickerReady callback and the
                // steps below run at once without waiting for it. Without one, a failed start
                // returns here before any of them.
                int effectId = presenter.getStickerEffectId();
                if (effectId != -1) {
                    presenter.waitStickerReady(effectId, () -> {
                        if (!presenter.startRecord()) {
                            recordModel.mBreakPoints--;
                            if (recordModel.mBreakPoints == 0) {
                                resetRecordViews();
                            }
                        }
                    });
                } else {
                    if (!presenter.startRecord()) {
                        recordModel.mBreakPoints--;
                        if (recordModel.mBreakPoints == 0) {
                            resetRecordViews();
                        }
                        return;
                    }
                }
                // Both sticker types receive mLastTime, which deleteLastSegment sets back to the
                // surviving duration.
                presenter.updateStickerParam((int) recordModel.mLastTime, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                presenter.updateStickerParam((int) recordModel.mLastTime, GroupExpandJson.ExpressionType.EFFECT);

                // Clearing mHasStopped lets onRecordStop and pauseCaptureVideo act on this
                // segment.
                recordModel.mHasStopped = false;
                AxisCenter.Companion.getService(IExpressionCore.class).isUsingMusicExpression();

                AxisCenter.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
                recordModel.mDeleteSelected = false;
                MLog.info(TAG, "startCaptureVideo mRecordModel.mHasStopped = " + recordModel.mHasStopped);
                if (null != recordModel.mDeleteVideoBtn) {
                    recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
                    recordModel.mDeleteVideoBtn.setEnabled(false);
                }

                // Next come the progress animation and the capture-button state. Status 0 also
                // starts the point-press animation and reports "1", and status 1 reports "2".
                if (null != componentManager.getComponent("RecordProgressBar")) {
                    ((RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar")).startAutoProgress();
                }
                if (recordModel.mCaptureButtonStatus == 0) {
                    MLog.debug(TAG, "[captureButton] startCaptureVideo STATUS_CLICK!");
                    ((CaptureBtnComponent) componentManager.getComponent("CaptureBtnComponent")).startPointPress();
                    reportCaptureStatus("1");
                } else if (recordModel.mCaptureButtonStatus == 1) {
                    MLog.debug(TAG, "[captureButton] startCaptureVideo STATUS_LONG_PRESS!");
                    reportCaptureStatus("2");
                }
                getPreviewView().invalidate();
                StatisticReporter.recordCaptureParams(recordModel, presenter);
            }
        }

    }


    public void onPrepareFinish() {
        // Only tells the listener that recording changed.
        if (null != listener) {
            listener.onRecordChanged();
        }
    }

    @Override
    public void release() {
        // The loading dialog is dismissed and the reference dropped, so a later showLoading builds
        // a new one.
        super.release();
        MLog.info(TAG, "onDestroy");

        dismissLoading();
        loadingDialog = null;
    }

    @Override
    public void onPause() {
        MLog.info(TAG, "onPause");
        // Any running segment is paused before the preview is.
        if (presenter != null) {
            pauseCaptureVideo();
            presenter.pausePreview();
        }
    }

    @Override
    public void onStop() {
        // onRecordStop runs even if onPause already paused; it skips its first block when
        // mHasStopped is already set.
        super.onStop();
        onRecordStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Flags background music to be restarted by the next startCaptureVideo after the screen
        // comes back.
        markMusicPending();
        restorePendingState();
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
    }

    @MessageBinding
    public void onMergeVideo(MergeVideoEvent event) {
        // Handles the result of the concatVideo call started in mergeSegments. On success the
        // dialog is dismissed, and while resumed either the preview component is told (give-up
        // merge) or the publish page opens. On error, finish and the preview entry are re-enabled,
        // a retry toast shows, idle controls return and lastFinishTime is cleared. Events that are
        // neither are only logged.
        if (event.isSuccess()) {
            if (isResumed) {
                if (event.isOnGiveUp) {
                    RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
                    previewComponent.onMergeFinished();
                } else {
                    navigateToPublish();
                }
            }
            dismissLoading();
        } else if (event.isError()) {
            dismissLoading();
            if (null != recordModel.mFinishBtn) {
                recordModel.mFinishBtn.setClickable(true);
            }
            RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
            previewComponent.setEntryEnabled(true);
            Toast.makeText(activity, activity.getString(R.string.video_error_and_retry), Toast.LENGTH_SHORT).show();
            showIdleControls();
            lastFinishTime = 0L;
        }
        tv.athena.klog.api.KLog.c(TAG, "onMergeVideo %s", event);
    }

    @Override
    public void onResume() {
        MLog.info(TAG, "onResume");
        isResumed = true;
        // Re-enables the finish button that finishRecord or startCountdown may have left
        // unclickable.
        if (null != recordModel.mFinishBtn) {
            recordModel.mFinishBtn.setClickable(true);
        }
        if (recordModel.mBreakPoints <= 0) {
            b.u().p();
            a.s().o();
        }
    }


    public void restorePendingState() {
    }

    public synchronized void finishRecord() {
        // Three cases by state. While capture state is 2, it sets mIsFinish and pauses, and the
        // merge waits for onRecordStop to read the flag. When stopped and not recording, it
        // disables finish, applies clip edits and merges at once. Otherwise it returns without
        // touching lastFinishTime.
        MLog.debug(TAG, "[combine_log] finishRecord mPresenter.getCaptureState() =" + presenter.getCaptureState());
        if (presenter.getCaptureState() == 2) {
            recordModel.mIsFinish = true;
            pauseCaptureVideo();
            StatisticReporter.reportEvent20310_0028("2");
        } else if (recordModel.mHasStopped && !presenter.isRecording()) {
            if (null != recordModel.mFinishBtn) {
                recordModel.mFinishBtn.setClickable(false);
            }
            //直接合并视频
            presenter.setCaptureState(4);
            clearClipActions();
            mergeSegments(false);
            StatisticReporter.reportEvent20310_0028("1");
        } else {
            return;
        }
        lastFinishTime = System.currentTimeMillis();
    }

    public void hideRecordControls() {
        // Hides the recording controls and sibling entries; the top bar is null-checked, but the
        // preview and speed bar components are used directly.
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        if (recordModel.mFinishBtn.getVisibility() == View.VISIBLE) {
            recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);

        TopBarComponent topBarComponent = (TopBarComponent) componentManager.getComponent("TopBarComponent");
        if (null != topBarComponent) {
            topBarComponent.hideTopBarViews();
        }

        ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).hideEntry();

        ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).hideSpeedBar();

        getCaptureBtnComponent().hideAllButtons();
        getLocalVideoComponent().onRecordIdle();
        getMaterialEntryComponent().refreshVisibility();
        getMvEntryComponent().onRecordIdle();
        ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getViewModel().setExpressionAlpha(View.INVISIBLE);
        }
    }

    public void adjustPreviewLayout() {
        // Sizes the preview to a centred 9:16 portrait frame that covers the screen, overflowing
        // on one side. Example: a 1080x1800 screen gives 1080x1920 (height grows). A 1080x2340
        // screen gives 1316x2340, since 2340 / (16/9) truncates to 1316.
        bindViews();
        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) recordModel.mPreviewGLSurfaceView.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        double ration = 16.0 / 9.0;
        if (width * ration > height) {
            height = (int) (width * ration);
        } else {
            width = (int) (height / ration);
        }

        surfaceParams.width = width;
        surfaceParams.height = height;
        surfaceParams.gravity = Gravity.CENTER;
        MLog.debug(TAG, "preview height = " + height);
        MLog.debug(TAG, "preview width = " + width);
        recordModel.mPreviewGLSurfaceView.setLayoutParams(surfaceParams);
    }

    public void onDeleteClick() {
        // Deletion takes two taps. A tap within 2000 ms of finishRecord is ignored. The first tap
        // selects the newest clip range or segment, and the segment path also opens the
        // confirmation dialog. A tap while something is selected applies clip edits and deletes
        // the segment.
        if (System.currentTimeMillis() - lastFinishTime < 2000L) {
            tv.athena.klog.api.KLog.c(TAG, "Had Finished Record! Skip delete operation!");
            return;
        }
        if (!recordModel.mDeleteSelected) {
            if (recordModel.mClipDuration > 0) {
                selectDeletedClip();
            } else {
                selectBreakPointForDelete();
                showDeleteSliceDialog();
            }

            StatisticReporter.reportEvent20310_0026("1");
        } else {
            clearClipActions();
            deleteLastSegment(false);
            StatisticReporter.reportEvent20310_0026("2");
        }
    }

    public void exitRecord() {
        // Reports the exit, applies clip edits, then calls finishRecord, which merges, pauses or
        // does nothing by state. The listener is told onExitRecord whichever case finishRecord
        // took.
        Map<String, String> hiidoMap = new HashMap<>(2);
        hiidoMap.put("key1", "");
        hiidoMap.put("key2", "" + CameraModel.getInstance().getDraftId());
        HiidoReporter.INSTANCE.reportEvent("", "", hiidoMap);
        clearClipActions();
        finishRecord();
        if (listener != null) {
            listener.onExitRecord();
        }
    }

    /**
     * loading dialog
     */
    synchronized public void dismissLoading() {
        // Does nothing without a dialog, and dismisses only when it is attached, allowing state
        // loss.
        if (loadingDialog == null) {
            return;
        }

        if (loadingDialog.isAdded())
            loadingDialog.dismissAllowingStateLoss();
    }

    public void showLoading() {
        // Reuses one LoadingDialog: an existing instance is dismissed before it is shown again,
        // and a new one is built only when none exists.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }

        loadingDialog.showInActivity(activity);
    }

    private void discardRecord(boolean isFromDraft) {
        // Discards without asking and does nothing when there is no presenter. It pauses an active
        // segment (capture state 2), resets the views and deletes every draft file. It then sends
        // listener state 0 and onRecordDiscarded.
        if (presenter == null) {
            return;
        }
        if (presenter.getCaptureState() == 2
                || presenter.getCaptureState() == 3) {
            if (presenter.getCaptureState() == 2) {
                pauseCaptureVideo();
            }
        }

        resetRecordViews();
        RecordUtils.deleteChildFiles(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId())); // 删除录制生成的所有文件
        if (listener != null) {
            listener.onRecordStateChanged(0);
        }
        if (listener != null) {
            listener.onRecordDiscarded();
        }
    }

    private void deleteLastSegment(boolean fromClip) {
        // Removes the newest segment and rolls the model back one breakpoint: its file and draft
        // files, its per-segment map entries, and all of ofDetailMap. Example: times 0, 3000, 5500
        // with 2 segments end as 0, 3000 with 1 segment and capture duration 3000. Reaching 0
        // segments also resets record state, stops the presenter and clears mAudioPlayId. fromClip
        // is passed to the progress bar.
        tv.athena.klog.api.KLog.c(TAG, "delete last segment video %s", fromClip);
        // The file name matches the one startCaptureVideo built for this number, so these removals
        // must happen before mBreakPoints is lowered.
        BasicFileUtils.removeDir(recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4");
        DraftManager2 draftManager = new DraftManager2();
        RecordUtils.deleteFilesContaining(recordModel.mBreakPoints, draftManager.getDraftDirectory(CameraModel.getInstance().getDraftId()));
        synchronized (recordModel.gameDetailMap) {
            recordModel.gameDetailMap.remove(Integer.valueOf(recordModel.mBreakPoints));
        }

        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap.remove(Integer.valueOf(recordModel.mBreakPoints));
        }

        recordModel.ofDetailMap.clear();
        synchronized (recordModel.expressionExtendinfo) {
            recordModel.expressionExtendinfo.remove(Integer.valueOf(recordModel.mBreakPoints));
        }

        if (!recordModel.mGameDataList.isEmpty()) {
            recordModel.mGameDataList.pop();
        }

        getRecordProgressBar().setSecondaryProgress(0);
        recordModel.mBreakPoints--;
        b.u().a(recordModel.mBreakPoints);
        a.s().a(recordModel.mBreakPoints);
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            recordModel.mBreakPointTimes.pop();
        }

        // The new top is read by pop-and-push and becomes both the capture duration and mLastTime.
        int currentBreak = 0;
        if (!recordModel.mBreakPointTimes.isEmpty())
            currentBreak = recordModel.mBreakPointTimes.pop();
        recordModel.mCaptureDuration = currentBreak;
        recordModel.mBreakPointTimes.push(currentBreak);
        recordModel.mLastTime = recordModel.mCaptureDuration;
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteSelected = false;

        // Iterating from the end keeps indices valid while removing; magic audio that starts at or
        // after the new end time lies in the removed footage.
        for (int i = recordModel.mMagicAudioList.size() - 1; i >= 0; i--) {
            if (recordModel.mMagicAudioList.get(i).mStartTime >= recordModel.mLastTime) {
                recordModel.mMagicAudioList.remove(i);
            }
        }

        // One audio breakpoint is popped per delete and becomes mAudioLastTime; an empty stack
        // gives 0.
        int audioBreakPoint = 0;
        if (!recordModel.mAudioBreakPointTimes.isEmpty())
            audioBreakPoint = recordModel.mAudioBreakPointTimes.pop();
        recordModel.mAudioLastTime = audioBreakPoint;

        getRecordProgressBar().updateAfterDelete(fromClip);
        getShadowComponent().undoShadowPicture();
        // Capture is re-enabled only while the duration is below mCaptureMaxTime.
        if (recordModel.mCaptureDuration < recordModel.mCaptureMaxTime) {
            getCaptureBtnComponent().enableCaptureBtn(true);
        }
        // Same 2000 threshold as pauseCaptureVideo: at or under it, finish is disabled and the
        // progress bar shows its least-time point.
        if (recordModel.mCaptureDuration <= 2000) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish_unselect));
            recordModel.mFinishBtn.setEnabled(false);
            getRecordProgressBar().setLeastPointVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setEnabled(true);
        }

        StatisticReporter.recordStatistic.removeFace();

        if (recordModel.mBreakPoints <= 0) {
            b.u().p();
            a.s().o();
            resetRecordState();
            presenter.onStop3();

            recordModel.mAudioPlayId = -1;
            StatisticReporter.flushRecordStatistic();

            if (getRecordGameComponent() != null) {
                getRecordGameComponent().resetGameEntry();
            }
        }
        // When any topic entries exist, one is dropped and the state saved again.
        if (TopicDataManager.INSTANCE.getAll().size() > 0) {
            MLog.debug(TAG, "removeLastTopic");
            TopicDataManager.INSTANCE.removeLast();
            recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        }
        AxisCenter.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);

        // deleteLastSegment needs a listener to be set before it runs.
        listener.onSegmentRemoved();

        if (listener != null)
            listener.onRecordChanged();
        if (null != presenter) {
            presenter.onRecordSegmentDeleted();
        }
    }

    public void mergeSegments(boolean isOnGiveUp) {
        // Builds paths for segments 1 to mBreakPoints in order and asks CameraModel to concatenate
        // them into the base name without a suffix. Example: 3 segments of "rec" give rec_1.mp4,
        // rec_2.mp4 and rec_3.mp4 into rec.mp4. Missing files are only logged. The loading dialog
        // stays up until onMergeVideo handles the event.
        ArrayList<String> tempPath = new ArrayList<>();
        MLog.debug(TAG, "[combine_log] mRecordModel.mBreakPoints = " + recordModel.mBreakPoints);
        for (int i = 1; i <= recordModel.mBreakPoints; i++) {
            String tempFileName = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + i + ".mp4";
            MLog.debug(TAG, "[combine_log] if tempFile Exist = " + new File(tempFileName).exists());
            tempPath.add(tempFileName);
        }
        String outputPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        MLog.debug(TAG, "[combine_log] ouputPath before concat = " + outputPath);
        showLoading();

        CameraModel cameraModel = CameraModel.getInstance();
        cameraModel.concatVideo(activity, tempPath, outputPath, null, isOnGiveUp);
    }

    public void reportCaptureStatus(String num) {
        // Reports capture mode num with the chosen filter's id, which is 0 when there is no name
        // or no match. The expression id is mExpressionId when set, else mMusicGroupExpressionId,
        // else "0".
        int baseBeautyId = 0;
        if (!TextUtils.isEmpty(recordModel.mFilterName)) {
            LocalEffectItem localEffectItem = presenter.getCameraFilter().findEffectByName(recordModel.mFilterName);
            if (localEffectItem != null && localEffectItem.info != null) {
                baseBeautyId = localEffectItem.info.id;
            }
        }

        String musicId
                = TextUtils.isEmpty(recordModel.mMusicGroupExpressionId) ? "0" : recordModel.mMusicGroupExpressionId;
        musicId = TextUtils.isEmpty(recordModel.mExpressionId) ? musicId : recordModel.mExpressionId;
        StatisticReporter.reportEvent20310_0002(num, musicId, baseBeautyId + "");
    }

    public void onGiveUp(boolean isSaveDraft) {
        // Asks for confirmation only when segments exist; with none, it discards at once.
        if (recordModel.mBreakPoints > 0) {
            showGiveUpDialog(isSaveDraft);
        } else {
            discardRecord(isSaveDraft);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        /**
         * Called by notifyCaptureStarted right after state 1 is sent.
         */
        void onRecordStarted();
        /**
         * 退出录制
         */
        void onExitRecord();

        /**
         * 录制状态或片段变动
         */
        void onRecordChanged();

        /**
         * 录制状态变动，通知UI改变
         *
         * @param state 录制状态
         */
        void onRecordStateChanged(int state);

        /**
         * 录制topic发生变化
         */
        void onTopicsChanging();

        /**
         * 放弃录制
         */
        void onRecordDiscarded();

        /**
         * Called after each segment removal, before onRecordChanged.
         */
        void onSegmentRemoved();
    }

    /**
     * 处理过程中忽略重复点击的点击事件
     */
    public abstract static class SingleClickListener implements View.OnClickListener {
        /**
         * Set while onSingleClick runs; any click arriving meanwhile returns at once.
         */
        boolean clicking = false;

        @Override
        public void onClick(View v) {
            synchronized (v) {
                if (clicking) {
                    return;
                }
                clicking = true;
            }

            // The handler runs outside the lock, so overlapping clicks see clicking still true and
            // return instead of waiting.
            onSingleClick(v);

            synchronized (v) {
                clicking = false;
            }
        }

        /**
         * Subclasses put the actual click handling here.
         */
        protected abstract void onSingleClick(View view);
    }
}
