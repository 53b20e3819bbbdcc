/*
 * Follows a local video through transcoding and into the record editor. Transcode events either
 * move the progress bar or, on success, write the new path into the draft and request snapshots.
 * Hide events write the draft and launch the next screen. A showing popupWindow means the work is
 * still wanted, and the transcode and hide handlers return early once it is gone. While the app is
 * in the background, the step is stored in pendingAction and replayed by onBack2foreground.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.config.IForeBackgroundCore;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.minivideo.opt.RecordPrivate;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.HideDownloadProgressEvent;
import com.bytedance.bdtracker.VideoProcessState;
import com.bytedance.bdtracker.VideoTranscodeEvent;
import com.bytedance.bdtracker.BackToForegroundEvent;
import com.bytedance.bdtracker.ClipTranscodeJob;
import com.bytedance.bdtracker.RecordNavigator;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * 本地视频编辑时逻辑层的处理
 */

public class VideoLocalPresenter implements Presenter {

    /**
     * 处理动作无：app前台
     * 处理动作转码视频：app后切前台
     */
    private int pendingAction = 0;
    /**
     * Set when a transcode succeeds in the background; on return to the foreground, snapshots are
     * requested.
     */
    private static final int PENDING_ACTION_TRANSCODE = 1;
    /**
     * Set when a hide event arrives in the background; on return to the foreground, the popup is
     * dismissed, the draft is written and navigation starts.
     */
    private static final int PENDING_ACTION_FINISH = 2;

    private static final String TAG = "VideoLocalPresenter";

    /**
     * Package-private so that ClipTranscodeListener and StartTranscodeTask can read its url and
     * mClipVideoUrl.
     */
    VideoInfo videoInfo;

    private FragmentActivity activity;
    private DraftManager2 draftManager;

    /**
     * 之前转码的进度条
     */
    protected ProgressBar progressBar;

    /**
     * 之前的蒙板
     */
    private PopupWindow popupWindow;

    /**
     * 转码开始时间 单位毫秒
     */
    protected long startTime;

    /**
     * 转码后的新视频文件路径
     */
    protected String newUrl;

    /**
     * onDBChange replaces this id when a draft derived from it appears, so updateDraft writes to
     * the newest draft.
     */
    private long draftId;

    private RecordPrivate recordPrivate;

    /**
     * updateDraft stores clipEnd minus clipStart as the capture duration.
     */
    private ClipVideoInfo clipInfo;

    // 裁剪的任务
    ClipTranscodeJob clipTask;

    /**
     * In the foreground, writes newUrl into the draft, launches RecordNavigator with 1 and the
     * hashtag, then dismisses the popup. In the background it only sets PENDING_ACTION_FINISH.
     */
    @MessageBinding
    public void hideDownloadProgressDialog(HideDownloadProgressEvent event) {
        if (!isPopupShowing()) {
            return; // 已取消，不做跳转处理
        }

        if (!AxisCenter.Companion.getService(IForeBackgroundCore.class).isAppOnBackground()) {
            updateDraft(newUrl);
            RecordNavigator.launch(activity, 1, getHashTag());
            // The popup is dismissed 300 ms later on the main thread, after navigation has been
            // requested.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 300);
        } else {
            pendingAction = PENDING_ACTION_FINISH;
        }
    }

    /**
     * Replays a step deferred while in the background. TRANSCODE requests snapshots; FINISH
     * dismisses the popup first, then writes the draft and navigates. Unlike the other handlers,
     * it does not check isPopupShowing.
     */
    @MessageBinding(scheduler = 2)
    public void onBack2foreground(BackToForegroundEvent evt) {
        // pendingAction is reset here, so a later foreground event does not repeat the same action.
        int action = pendingAction;
        pendingAction = 0;
        if(action == PENDING_ACTION_TRANSCODE){
            MLog.info(TAG, "onTranscodeVideo success, resume nav to edit activity on app on foreground");
            // The duration is scaled by recordQuality and rounded to an int, so a product of
            // 1234.6 gives 1235; captureSnapshotsAsync and onTranscodeVideo use the same formula.
            int duration = Math.round(videoInfo.duration * VideoRecordConstants.recordQuality);
            AxisCenter.Companion.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, duration,
                    VideoRecordConstants.getVideoHeight(), VideoRecordConstants.getVideoWidth());
        } else if (action == PENDING_ACTION_FINISH) {
            if (activity != null) {
                popupWindow.dismiss();
            }
            updateDraft(newUrl);
            RecordNavigator.launch(activity, 1, getHashTag());
        }
    }

    @MessageBinding
    public void onDBChange(DraftChangeEvent event) {
        // 本地视频转码，生成新的draft，需要如此
        if (event != null && event.video != null && event.originVideo != null) {
            // Only an event whose origin matches the tracked draft moves draftId; changes to other
            // drafts are ignored.
            if (event.originVideo.id == draftId) {
                draftId = event.video.id;
            }
        }
    }

    /**
     * Ignored once the popup is gone. Success either updates the draft and requests snapshots, or
     * defers that step while in the background. Failure dismisses the popup and shows a toast. Any
     * other state is treated as progress.
     */
    @MessageBinding
    public void onTranscodeVideo(VideoTranscodeEvent event) {
        if (!isPopupShowing()) {
            return; // 已取消，不做跳转处理
        }
        VideoProcessState evt = event.getState();
         MLog.info(TAG, " onTranscodeVideo result=" + evt + "cost time=" + (System.currentTimeMillis() - startTime));
        if (evt.isSucceeded()) {
            // success
            double sizeOrg = new File(videoInfo.url).length() / 1024.0F;
            // Both sizes are bytes divided by 1024 and are only logged; for example, 2048000 bytes
            // gives 2000.0.
            double sizeNew = new File(newUrl).length() / 1024.0F;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "onTranscodeVideo  newUrl=" + newUrl);
            }
            String size = "原视频大小=" + sizeOrg + "KB,新视频大小=" + sizeNew + "KB";
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, size);
            }
            if (!AxisCenter.Companion.getService(IForeBackgroundCore.class).isAppOnBackground()) {
                // The draft takes the output path reported by the event, while the FINISH paths
                // use newUrl.
                updateDraft(event.getState().outputPath);
                int duration = Math.round(videoInfo.duration * VideoRecordConstants.recordQuality);
                AxisCenter.Companion.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, duration,
                        VideoRecordConstants.getVideoHeight(), VideoRecordConstants.getVideoWidth());
            } else {
                MLog.info(TAG, "onTranscodeVideo success, app on background, nav to edit activity later");
                pendingAction = PENDING_ACTION_TRANSCODE; //切到前台跳转至编辑页面
            }
        } else if (evt.isFailed()) {
            // fail
            if (activity != null) {
                popupWindow.dismiss();
                if (evt.errorCode == 2) { //任务执行中
                    ((VideoLocalActivity) activity).showToast(BasicConfig.getInstance().getAppContext().getString(R.string.video_error_running_tip));
                } else {
                    ((VideoLocalActivity) activity).showToast("转码失败.");
                }
            }
        } else {
            // progress
            if (progressBar != null) {
                // Full-scale progress, so 0.42 gives 42, unlike the halved clip progress in
                // ClipTranscodeListener.
                progressBar.setProgress((int) (evt.progress * 100.0F));
            }
        }
    }

    /**
     * Runs only when no cover is set. It takes a .jpg from the draft directory and leaves the
     * cover empty when the directory or the image list is empty.
     */
    private void attachCoverPath() {
        if(FP.empty(recordPrivate.mCoverPath)){
            String dir = draftManager.getDraftDir(draftId);
            if(FP.empty(dir)){
                // 没有草稿目录
                return;
            }
            String[] list = new File(dir).list((dir1, name) -> {
                    // The suffix match is case-sensitive, so .JPG files are skipped.
                    return name.endsWith(".jpg");
            });
            if(FP.empty(list)){
                // 没有图片
                return;
            }
            // File.list gives no fixed order, so when several .jpg files exist, which one becomes
            // the cover is not fixed.
            String coverPath = list[0];
            recordPrivate.mCoverPath = dir + File.separator + coverPath;
        }
    }

    /**
     * 异步截图到草稿箱，放入线程池执行
     * @param duration 视频时长
     */
    public void captureSnapshotsAsync(final int duration) {
        MLog.debug(TAG, "asyncCaptureMultipleSnapshot duration = " + duration);
        // Returns at once; the scaled capture runs on YYTaskExecutor instead of the caller's
        // thread.
        YYTaskExecutor.execute(() -> {
            int realDuration = Math.round(duration * VideoRecordConstants.recordQuality);
            AxisCenter.Companion.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, realDuration,
                    VideoRecordConstants.getVideoHeight(), VideoRecordConstants.getVideoWidth());
        });
    }

    /**
     * Acts as the still-wanted flag for the hide and transcode handlers and for
     * ClipTranscodeListener.onFinished.
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Returns with an error log when recordPrivate is null. Otherwise it names the draft after
     * videoId, stores the capture duration, for example 18000 - 3000 = 15000, and sets type 2. It
     * then saves the record and sets status 3.
     */
    private void updateDraft(String newUrl) {
        if (recordPrivate == null) {
            MLog.error(TAG, "updateDraft error, draft is null." +newUrl);
            return;
        }
        KLog.c(TAG, "updateDraft videoId:%s", videoInfo.videoId);
        recordPrivate.videoName = recordPrivate.mSaveVideoFileName = videoInfo.videoId;
        recordPrivate.src = newUrl;
        recordPrivate.mCaptureDuration = clipInfo.clipEnd - clipInfo.clipStart;
        recordPrivate.videoType = 2;
        // The cover is attached before updateRecordPrivate so that it is saved along with the
        // other fields.
        attachCoverPath();
        draftManager.updateRecordPrivate(draftId, recordPrivate);
        draftManager.updateStatus(draftId, 3);
    }

    /**
     * Returns 0 when the activity, its intent or the hashTag extra is missing.
     */
    private long getHashTag() {
        long hashTag = 0;
        if (activity != null && activity.getIntent() != null) {
            hashTag = activity.getIntent().getLongExtra("hashTag", 0);
        }
        return hashTag;
    }

}
