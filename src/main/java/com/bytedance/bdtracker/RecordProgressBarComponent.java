/*
 * Drives the recording progress bar from a self-reposting main-thread ticker and keeps it in step
 * with the shared recordModel. startAutoProgress posts progressTicker. Each tick advances
 * recordModel.millSecond, derives mCaptureDuration and moves the bar forward. About every 100 ms
 * of counted time it runs recordTimeTicker, which enables finishing, pauses at the countdown mark
 * or finishes at the maximum. Markers are 1 dp white views in pointLayout, placed at time over max
 * times bar width. setRootView must run first, since it finds the views and resets the model's
 * breakpoint state.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.yy.mobile.util.log.MLog;

import java.util.Locale;

/**
 * 录制视频时的进度条
 */
public class RecordProgressBarComponent extends BaseComponent {

    public  Handler uiHandler = new Handler(Looper.getMainLooper());
    public View leastPointView; // 最小拍摄时间 小白点
    public RelativeLayout pointLayout; // 断点标记所在的布局
    public View countDownPointView;// 倒计时暂停位置的标记点
    public ProgressBar progressBar; // progress_horizontal  进度条

    /**
     * Measured width of rl_progress, filled lazily by getProgressBarWidth; 0 means it has not been
     * measured yet.
     */
    private int progressBarWidthCache =0;

    public TextView recordTimeTextView; // 已录制时长（0.0s）

    // 录制进度条自动跳转
    private boolean autoProgressRunning = false;
    /**
     * Counted milliseconds added per tick and the delay between ticks. startAutoProgress sets both
     * from the speed mode, so their ratio sets how fast counted time runs against wall time.
     */
    private long stepMillis = 30;
    private long renderIntervalMillis = 30;
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Every stop path clears this flag. A run already in progress reposts itself at its
            // end even after removeCallbacks, so the reposted run must end here.
            if (!autoProgressRunning) return;
            recordModel.millSecond += stepMillis;
            // With more than one breakpoint, counted time since the last start is added to
            // mLastTime, the duration kept at the last marker: mLastTime 3000 and millSecond 540
            // give 3540. Otherwise the duration is the counter alone.
            if (recordModel.mCaptureDuration > 0 && recordModel.mBreakPoints > 1) {
                recordModel.mCaptureDuration = recordModel.mLastTime + recordModel.millSecond;//移动距离 =  递增距离 + 暂停时保留的距离
            } else {
                recordModel.mCaptureDuration = recordModel.millSecond;
            }
            if (progressBar != null) {
                int duration = (int)recordModel.mCaptureDuration;
                int step = progressBar.getProgress();
                // The bar only moves forward, so a smaller recomputed duration never pulls it
                // back.
                if (duration > step) {
                    progressBar.setProgress(duration);
                }
                MLog.debug("RecordProgressBar", "progress:" + duration + "/" + step + "/" + progressBar.getMax() + " duration:" + recordModel.mCaptureDuration);
            }
            // Runs once per 100 ms of counted time, not once per tick: with 27 ms steps it fires
            // when millSecond reaches 108, then 216, so on every fourth tick.
            if (recordModel.millSecond - recordModel.mLastNoticeTime >= 100) {
                recordModel.mLastNoticeTime = recordModel.millSecond;
                recordTimeTicker.run();
            }
            uiHandler.postDelayed(this, renderIntervalMillis);
        }
    };

    private Runnable recordTimeTicker = new Runnable() {
        @Override
        public void run() {
            // 2000 ms is the minimum length. From then on the finish button is enabled and the
            // least point, which marks that length, is hidden.
            if (recordModel.mCaptureDuration >= 2000L) {
                updateFinishButton();
                leastPointView.setVisibility(View.INVISIBLE);
            }

            // mCountDownTime comes from setCountDownPosition. The countdown resets store 60000,
            // which turns this check off whenever mCaptureMaxTime is 60000 or less. Reaching the
            // mark pauses capture and stops the ticker.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime
                    && recordModel.mCaptureDuration >= recordModel.mCountDownTime) {
                RecordProcessComponent record =(RecordProcessComponent)  componentManager.getComponent( "RecordProcessComponent");
                record.pauseCaptureVideo();
                autoProgressRunning = false;
                uiHandler.removeCallbacks(progressTicker);
                hideCountDownPoint();
            }

            // Reaching the max finishes recording and tells every component, so the time text is
            // not updated on that tick.
            if (recordModel.mCaptureDuration >= recordModel.mCaptureMaxTime ) {//mCaptureDuration通过handler不断增长的
                RecordProcessComponent record =(RecordProcessComponent)  componentManager.getComponent( "RecordProcessComponent");
                record.finishRecord();
                componentManager.onRecordFinish();
                autoProgressRunning = false;
                uiHandler.removeCallbacks(progressTicker);
            } else {
                MLog.debug("RecordProgressBar", "mRecordingTimeTV setText : " + recordModel.mCaptureDuration/1000.0f + "s");
                // Locale.ENGLISH keeps a dot as the decimal separator, so 12500 ms shows as 12.5s.
                recordTimeTextView.setText(String.format(Locale.ENGLISH,"%.1fs",recordModel.mCaptureDuration/1000.0f));
            }
        }
    };


    /**
     * Sets up the bar before resetting the model, so setProgressAndLeastPoint still sees the old
     * mCaptureDuration and leaves the bar alone when it is positive. It then clears the breakpoint
     * count, times and audio times, seeds mBreakPointTimes with 0 and reports zero breakpoints to
     * the core service.
     */
    private void initProgressBar() {
        MLog.info("RecordProgressBar", "initProgressBar");
        setProgressAndLeastPoint();
        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        recordModel.mBreakPointTimes.push(0);
        recordModel.mDeleteSelected = false;
        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();
        AxisCenter.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
    }

    /**
     * Enables the finish button. It is also shown with the finish drawable, but only when
     * mCaptureButtonStatus is not 1.
     */
    private void updateFinishButton() {
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setClickable(true);
            if (recordModel.mCaptureButtonStatus != 1) {
                recordModel.mFinishBtn.setVisibility(View.VISIBLE);
                recordModel.mFinishBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.record_finish));
            }
        }
    }

    /**
     * 获得进度条长度(不含padding)
     *
     */
    private int getProgressBarWidth() {
        // A width of 0 means the view has not been laid out yet. The cache then stays 0, so a
        // later call measures again.
        if (this.progressBarWidthCache <=0) {
            this.progressBarWidthCache = this.rootView.findViewById(R.id.rl_progress).getMeasuredWidth();
        }
        return this.progressBarWidthCache;

    }

    public void setSecondaryProgress(int secondaryProgress) {
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any countdown mark and stops the ticker; the recording state in recordModel is
        // kept.
        resetCountDown();
        autoProgressRunning = false;
        uiHandler.removeCallbacks(progressTicker);
    }

    @Override
    public void onRecordStart() {
        recordTimeTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStop() {
        recordTimeTextView.setVisibility(View.INVISIBLE);
        autoProgressRunning = false;
        uiHandler.removeCallbacks(progressTicker);
    }

    /**
     * Clears the bar and every marker view but leaves recordModel untouched. A failure in
     * removeAllViews is logged, not thrown.
     */
    @Override
    public void onReset() {

        // 重置进度条
        if (progressBar != null) {
            MLog.info("RecordProgressBar", "onResetCaptureUI ：mCapturingProgress.setProgress(0)");
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (this.pointLayout != null) {
            try {
                pointLayout.removeAllViews();
            } catch (Throwable t) {
               MLog.error("RecordProgressBar", t.toString());
            }
        }
        recordTimeTextView.setVisibility(View.INVISIBLE);
        leastPointView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the UI from recordModel: bar max and progress, least point, buttons, one marker per
     * stored breakpoint time from index 1 on, and the time text. Most components are fetched by
     * name and cast without a null check, so they must be registered.
     */
    @Override
    public void onRestore() {
        MLog.info("RecordProgressBar", "RecordProgessBarOnRestore===" + recordModel.mCaptureDuration);
        AxisCenter.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
        // With at least one segment recorded, the music entry is hidden, the preview is refreshed
        // and an event is reported.
        if (recordModel.mBreakPoints> 0) {
            MusicEntryComponent musicEntryComponent =(MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
            musicEntryComponent.setEntryVisibility(View.INVISIBLE);
            RecordPreviewComponent recordPreviewComponent =(RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
            recordPreviewComponent.refreshPreview();

            StatisticReporter.reportEvent20101_0020();
        }
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress((int) recordModel.mCaptureDuration);

        resetLeastPoint();

        LocalVideoComponent localVideoComponent =(LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
        localVideoComponent.resetLocalVideo();

        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);

        recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        MaterialEntryComponent materialEntryComponent = (MaterialEntryComponent) componentManager.getComponent("MaterialEntryComponent");
        materialEntryComponent.refreshVisibility();

        BaseComponent component = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (component != null && component instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) component).refreshMvEntry();
        }
        // Uses the same 2000 ms minimum as recordTimeTicker. Below it the finish button is
        // disabled and shows the unselected drawable.
        if (recordModel.mCaptureDuration >= 2000L) {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.record_finish));
            leastPointView.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mFinishBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.record_finish_unselect));
            recordModel.mFinishBtn.setEnabled(false);
        }

        // addBreakPoint only draws a marker and updates mLastTime, so restoring adds no new
        // entries to mBreakPointTimes.
        for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
            addBreakPoint(recordModel.mBreakPointTimes.get(i));
        }

        recordTimeTextView.setText(String.format(Locale.ENGLISH, "%.1fs",  recordModel.mCaptureDuration /1000.0f));
    }


    /**
     * Marks the end of a segment at the bar's current progress and records it. It pushes the
     * duration to mBreakPointTimes and makes it the new mLastTime that progressTicker adds to. It
     * pushes the previous audio time before moving mAudioLastTime up to the duration.
     */
    public void addBreakPointMarker() {
        if (pointLayout == null) {
            return;
        }

        // A max of 0 would divide by zero below. It falls back to mCaptureMaxTime, or to
        // mCaptureMaxTimeMode when that is not set.
        if (progressBar.getMax() <= 0) {
            progressBar.setMax(recordModel.mCaptureMaxTime <= 0 ? recordModel.mCaptureMaxTimeMode
                    : recordModel.mCaptureMaxTime);
        }

        // Position is progress over max, scaled to the bar width: 4500 of 15000 on a 1000 px bar
        // gives 300 px. An off-bar position returns before anything is recorded.
        int left = getProgressBarWidth() * progressBar.getProgress() / progressBar.getMax();
        if (left < 0 || left > getProgressBarWidth()) {
            return;
        }

        int width = (int) ScreenUtils.dpToPx(1.0f, context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.leftMargin = left;
        View point = new View(context);
        point.setBackgroundColor(0xffffffff);
        pointLayout.addView(point, lp);

        recordModel.mBreakPointTimes.push((int) recordModel.mCaptureDuration);
        recordModel.mLastTime = recordModel.mCaptureDuration;
        recordModel.mAudioBreakPointTimes.push((int) recordModel.mAudioLastTime);
        recordModel.mAudioLastTime = (int) recordModel.mCaptureDuration;
    }

    /**
     * Each speed mode pairs a counted step with a tick delay. The 0.9 factor truncates to a long,
     * so modes 0 to 4 step 54, 54, 27, 13 and 13 ms. Mode 2 thus counts 27 ms per 30 ms tick,
     * while mode 0 counts 54 ms per 15 ms tick.
     */
    public void startAutoProgress() {
        autoProgressRunning = true;
        if (recordModel.mSpeedMode == 0) {
            stepMillis = 60;
            renderIntervalMillis = 15;
        } else if (recordModel.mSpeedMode == 1) {
            stepMillis = 60;
            renderIntervalMillis = 30;
        } else if (recordModel.mSpeedMode == 2) {
            stepMillis = 30;
            renderIntervalMillis = 30;
        } else if (recordModel.mSpeedMode == 3) {
            stepMillis = 15;
            renderIntervalMillis = 30;
        } else if (recordModel.mSpeedMode == 4) {
            stepMillis = 15;
            renderIntervalMillis = 60;
        }
        stepMillis *= 0.9;
        // Counting restarts at 0 for each segment, since earlier segments live in mLastTime.
        // Removing the callback before posting keeps a single ticker chain when recording restarts
        // while a tick is queued.
        recordModel.millSecond = 0;
        recordModel.mLastNoticeTime = 0;
        uiHandler.removeCallbacks(progressTicker);
        MLog.debug("RecordProgressBar", "startAutoProgress step :" + stepMillis + " render:" + renderIntervalMillis);
        uiHandler.post(progressTicker);
    }

    /**
     * Applies a new maximum. It defaults the mode to 15000 ms and the max to the mode, then moves
     * the least point and every marker by the ratio of the old max to the new one.
     */
    public void rescaleBreakPoints() {
        int index = 0;
        int lastPosX = 0;
        int oldMax = progressBar.getMax();
        int oldsecondaryProgress = progressBar.getSecondaryProgress(); // 亮条长度

        progressBar.setVisibility(View.VISIBLE);
        if (recordModel.mCaptureMaxTimeMode <=0) {
            recordModel.mCaptureMaxTimeMode = 15000;
        }
        if (recordModel.mCaptureMaxTime <=0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        progressBar.setMax(recordModel.mCaptureMaxTime); 
        // ProgressBar ignores a setter call that leaves the value unchanged. A different value is
        // set first so the secondary progress redraws against the new max.
        progressBar.setSecondaryProgress(oldsecondaryProgress+1);
        progressBar.setSecondaryProgress(oldsecondaryProgress);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int progressBarWidth = getProgressBarWidth();
        // The least point sits at 2000 ms: on a 1000 px bar with a 15000 max that is 1000 * 2000 /
        // 15000 = 133 px after integer division.
        lp.leftMargin = progressBarWidth * 2000 / recordModel.mCaptureMaxTime;

        leastPointView.setLayoutParams(lp);

        int newMax = progressBar.getMax();
        if (pointLayout != null && pointLayout.getChildCount() > 0) {
            while (index < pointLayout.getChildCount()) {//重置断点标记的位置
                View v = pointLayout.getChildAt(index);
                lp = (RelativeLayout.LayoutParams) pointLayout.getChildAt(index).getLayoutParams();
                // Markers scale by oldMax/newMax. Moving from a 15000 to a 60000 max turns 120 px
                // into 30 px.
                lastPosX = (lp.leftMargin)*oldMax/newMax;//按旧最大值与新最大值的比例，计算出新模式下的leftMargin
                lp.leftMargin = lastPosX;
                v.setLayoutParams(lp);
                index++;
            }
        }
    }

    /**
     * Matches resetCountDown except for the log line. Storing 60000 switches off the countdown
     * check in recordTimeTicker unless the max exceeds 60000.
     */
    public void hideCountDownPoint() {
        MLog.info("RecordProgressBar", "[hideCountDownPoint]");
        countDownPointView.setVisibility(View.INVISIBLE);
        recordModel.mCountDownTime = 60000;
    }

    public void resetCountDown() {
        countDownPointView.setVisibility(View.INVISIBLE);
        recordModel.mCountDownTime = 60000;
    }

    /**
     * 重置最小拍摄时间小白点的位置并显示
     */
    public void resetLeastPoint() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int progressBarWidth = getProgressBarWidth();
        MLog.info("RecordProgressBar", "resetLeastPoint ：getProgressBarWidth===" + progressBarWidth);
        // Same defaults as rescaleBreakPoints, applied before the division so a max of 0 never
        // reaches it.
        if (recordModel.mCaptureMaxTimeMode <=0) recordModel.mCaptureMaxTimeMode = 15000;
        if (recordModel.mCaptureMaxTime <=0) recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        lp.leftMargin = progressBarWidth * 2000 / recordModel.mCaptureMaxTime;

        leastPointView.setLayoutParams(lp);
        leastPointView.setVisibility(View.VISIBLE);
    }

    public void setProgressAndLeastPoint() {
        MLog.info("RecordProgressBar", "setProgressAndLeastPoint ：mCapturingProgress.setProgress(0)");
        // A positive duration means segments exist, so the bar and least point are left as they
        // are.
        if (recordModel.mCaptureDuration > 0) {
            return;
        }
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        resetLeastPoint();
    }

    /**
     * arg is in the bar's units, milliseconds. The mark's right edge is placed at arg: width 1000,
     * max 15000, arg 6000 and a 20 px mark give 380 px. Past the max the mark is pinned to the
     * right end. A negative result returns before mCountDownTime is stored, so the previous pause
     * point stays.
     */
    public void setCountDownPosition(final float arg) {
        int left = 0;
        if (arg > progressBar.getMax()) {
            left = getProgressBarWidth() - countDownPointView.getWidth();
        } else {
            left = (int) (getProgressBarWidth() * arg / progressBar.getMax()) - countDownPointView.getWidth();
        }
        if (left < 0 || left > getProgressBarWidth()) {
            return;
        }
        if (countDownPointView.getVisibility() != View.VISIBLE) {
            countDownPointView.setVisibility(View.VISIBLE);
        }
        final int leftMargin = left;
        countDownPointView.post(() -> countDownPointView.setTranslationX(leftMargin));
        recordModel.mCountDownTime = (long)arg;
    }

    public void setCountDownVisibility(int visibility) {
        countDownPointView.setVisibility(visibility);
    }

    public void setLeastPointVisibility(int visibility) {
        leastPointView.setVisibility(visibility);
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);

    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);

    }

    @Override
    public void release() {
        super.release();
        if (uiHandler != null) {
            autoProgressRunning = false;
            uiHandler.removeCallbacks(progressTicker);
            uiHandler.removeCallbacks(recordTimeTicker);
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        this.leastPointView = rootView.findViewById(R.id.least_point); // 最小拍摄时间小白点
        this.pointLayout = rootView.findViewById(R.id.point_layout); // 断点标记所在的布局
        this.countDownPointView = rootView.findViewById(R.id.countdown_point);
        this.progressBar = rootView.findViewById(R.id.progress_horizontal);
        this.recordTimeTextView = rootView.findViewById(R.id.record_time_tv);
        // Runs only after all views are found, since initProgressBar sets the bar and the least
        // point.
        initProgressBar();
    }

    @Override
    public String getTag() {
        return "RecordProgressBar";
    }

    /**
     * Draws a marker at a stored time without recording it; onRestore uses it. Each call sets
     * mLastTime to the current duration so the next segment continues from it. The bar max must
     * already be positive.
     */
    public void addBreakPoint(int position) {
        if (pointLayout == null) {
            return;
        }

        int left = getProgressBarWidth() * position / progressBar.getMax();
        if (left < 0 || left > getProgressBarWidth()) {
            return;
        }

        int width = (int) ScreenUtils.dpToPx(1.0f, context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.leftMargin = left;
        View point = new View(context);
        point.setBackgroundColor(0xffffffff); // 白色的断点标记
        pointLayout.addView(point, lp);

        recordModel.mLastTime = recordModel.mCaptureDuration;
    }

    /**
     * The newest marker is the last child, since addView appends, so removing it matches dropping
     * the last segment. The text shows mCaptureDuration as the caller left it.
     */
    public void updateAfterDelete(boolean updateAll) {
        if (!updateAll) {
            //更新PointView
            if (pointLayout != null && pointLayout.getChildCount() > 0) {
                pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
            }
        }
        recordTimeTextView.setText(String.format(Locale.ENGLISH, "%.1fs",  recordModel.mCaptureDuration /1000.0f));
    }

    /**
     * preTime is in seconds, and the counter only moves forward to it: 1.2 s lifts millSecond from
     * 1080 to 1200 but never lowers it. mLastNoticeTime is pulled back if it is ahead, so the 100
     * ms check in progressTicker keeps firing.
     */
    public void onSdkProgress(float preTime) {
        MLog.debug("RecordProgressBar", "sdk progress :" + preTime);
        recordModel.millSecond = Math.max(recordModel.millSecond, (long)(preTime * 1000));
        if (recordModel.mLastNoticeTime > recordModel.millSecond) {
            recordModel.mLastNoticeTime = recordModel.millSecond;
        }
    }
}
