/*
 * Shows a bottom dialog where the user picks a pre-recording countdown delay (0, 3 or 6 s), a
 * total capture length, and an auto-pause point on a seek bar. On that bar, secondary progress is
 * the part already recorded and primary progress is the pause point. Settings are read from and
 * written back to the shared RecordModel: views are filled from it when bound, and the chosen
 * point is saved on dismiss so the next opening can restore it. Dragging the pause point plays the
 * selected music from up to 4 s before it while a needle animates toward it. When beat data loads
 * asynchronously, a waveform is drawn behind the bar. recordModel and musicPlayer must be set
 * before the dialog's views are bound or used.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.baseui.component.PopupComponent;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.AudioPlayerHelper;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.animation.ViewAnimator;
import com.bi.minivideo.utils.animation.ViewAnimatorCallbacks;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.CountDownStateEvent;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.RecordProgressBarComponent;
import com.bytedance.bdtracker.GuideShowEvent;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.athena.annotation.MessageBinding;

public class CountDownComponent extends PopupComponent {

    private static final String TAG = "CountDownComponent";

    private TextView hintText;
    private TextView autoPauseTime;
    private TextView progressTime;
    /**
     * Needle marking the recorded position (secondary progress); it also slides toward the pause
     * point while the preview plays.
     */
    private ImageView timeNeedle;
    /**
     * Draggable marker for the auto-pause point (primary progress), moved by its own touch
     * listener.
     */
    private ImageView thumb;
    //录制前完成倒数进度条
    private SeekBar progressBar;
    private RadioGroup totalTimeGroup;
    private RadioGroup delayGroup;

    private RadioButton twentySecondButton;
    private RadioButton fiftySecondButton;

    /**
     * Last chosen countdown in seconds (0, 3 or 6), forwarded to delayListener on each change.
     */
    private int delaySeconds;
    private View rootView;

    /**
     * Needle animation currently running, if any; it is cancelled by any progress change and on
     * dismiss.
     */
    private ViewAnimator moveAnimator;
    private RecordModel recordModel;
    /**
     * releaseResources releases the player and sets it to null; pauseMusic and hasPlayableMusic
     * call it without checking.
     */
    public AudioPlayerHelper musicPlayer;

    /**
     * Optional callback for delay changes; it is checked for null before use.
     */
    private CountDownListener delayListener;

    //beat process
    private int musicDurationMs;
    /**
     * Strength samples from the beat config; each one becomes one bar of the waveform.
     */
    private List<PcmInfo> pcmInfos;

    // while false, dismissing posts a CountDownStateEvent(false)
    private boolean dismissHandled = false;
    /**
     * Both subscriptions are disposed and cleared in releaseResources.
     */
    private Disposable beatConfigDisposable;
    private Disposable subscription;

    /**
     * Places the needle and its label centred over the given progress: paddingLeft − half the
     * needle width + drawable width × progress/max. Example: padding 20, needle 10, drawable 600,
     * progress 15000 of 60000 gives 20 − 5 + 150 = 165. The label text always comes from secondary
     * progress in whole seconds, so 15999 ms shows "15s".
     */
    private void updateThumbPosition(int progress) {
        //更新时间按钮位置
        int left = progressBar.getPaddingLeft();
        float percent = ((float) progress) / (float) progressBar.getMax();
        float leftTransView = left - (timeNeedle.getWidth() / 2) + progressBar.getProgressDrawable().getBounds().width() * percent;
        timeNeedle.setTranslationX(leftTransView);
        progressTime.setTranslationX(leftTransView);
        int seconds = progressBar.getSecondaryProgress() / 1000;
        progressTime.setText(seconds + "s");
    }

    /**
     * With a voice expression active, auto-pause is disabled: progress goes to 0, secondary goes
     * to the full max so the bar reads as used up, the needle is hidden and the bar is dimmed. The
     * other branch only re-enables the views; the refresh posted in bindViews restores the actual
     * values.
     */
    private void updateExpressionState() {
        if (isVoiceExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
            hintText.setText("有声表情不支持自动暂停");
            progressBar.setEnabled(false);
            progressBar.setClickable(false);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(recordModel.mCaptureMaxTime);
            timeNeedle.setVisibility(View.INVISIBLE);
            thumb.setEnabled(false);
            thumb.setClickable(false);
            progressBar.setAlpha(0.4f);
            autoPauseTime.setTextColor(Color.parseColor("#80FFFFFF"));
        } else {
            hintText.setText("拖动指针设置自动暂停");
            progressBar.setEnabled(true);
            progressBar.setClickable(true);
            timeNeedle.setVisibility(View.VISIBLE);
            thumb.setEnabled(true);
            thumb.setClickable(true);
            progressBar.setAlpha(1f);
            autoPauseTime.setTextColor(Color.parseColor("#fff222"));
        }
    }

    /**
     * Makes the saved pause point restore at most once for each instance of this dialog.
     */
    private boolean countDownApplied;

    /**
     * Restores the pause point saved by onDismiss only if one was saved (non-zero), it still lies
     * ahead of the recorded part, and the recorded duration equals the one saved with it, meaning
     * nothing was recorded since. Example: saved 30000 with duration 10000; reopening at secondary
     * 10000 restores 30000. After recording up to 12000 it is skipped.
     */
    private void applyCountDownProgress(int secondaryProgress) {
        if (countDownApplied) {
            return;
        }
        int countDownProgress = recordModel.mCountDownProgress;
        if (countDownProgress == 0) {
            return;
        }
        if (secondaryProgress >= countDownProgress) {
            return;
        }
        if (secondaryProgress != recordModel.mTempCaptureDuration) {
            return;
        }
        countDownApplied = true;
        progressBar.setProgress(countDownProgress);
        //清空数据，防止再次设置进度
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    /**
     * Keeps the pause point from falling inside the recorded part by raising progress to secondary
     * progress. The needle is then re-placed at the recorded position.
     */
    private void clampProgressToSecondary() {
        if (progressBar.getProgress() < progressBar.getSecondaryProgress()) {
            progressBar.setProgress(progressBar.getSecondaryProgress());
        }
        updateThumbPosition(progressBar.getSecondaryProgress());
    }

    /**
     * Rebuilds the bar from the model. max is replaced only when mCaptureMaxTime is positive.
     * Secondary is the captured duration capped at the mode length, e.g. 18000 captured in a 15000
     * mode gives 15000. Progress is set before secondary and goes through the change listener, so
     * applyCountDownProgress and the final relabel run on the settled values.
     */
    private void refreshProgressState() {
        if (recordModel.mCaptureMaxTime > 0) {
            progressBar.setMax(recordModel.mCaptureMaxTime);
        }
        int secondaryProgress = (int) recordModel.mCaptureDuration > recordModel.mCaptureMaxTimeMode
                ? recordModel.mCaptureMaxTimeMode : (int) recordModel.mCaptureDuration;
        int progress = (int) recordModel.mCountDownTime;
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(secondaryProgress);
        applyCountDownProgress(secondaryProgress);
        updateSecondaryPosition();
        updateThumbLabel(progressBar.getProgress(), progressBar.getSecondaryProgress());
    }

    /**
     * Same placement formula as updateThumbPosition, but always taken from secondary progress, so
     * the needle returns to the end of the recorded part.
     */
    private void updateSecondaryPosition() {
        int left = progressBar.getPaddingLeft();
        int width = progressBar.getProgressDrawable().getBounds().width();
        float percent = progressBar.getSecondaryProgress() / (float) progressBar.getMax();
        float leftTransView = left - (timeNeedle.getWidth() / 2) + width * percent;
        timeNeedle.setTranslationX(leftTransView);
        progressTime.setTranslationX(leftTransView);
        int seconds = progressBar.getSecondaryProgress() / 1000;
        progressTime.setText(seconds + "s");
    }

    /**
     * Looks up the recording screen's progress component by key; it may be null, so each caller
     * checks first.
     */
    private RecordProgressBarComponent getRecordProgressComponent() {
        return (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    /**
     * Any id other than the three-second and six-second buttons counts as 0 s. The report code is
     * "1", "2" or "3" for 0, 3 and 6 s.
     */
    private void onDelayChecked(int checkedId) {
        // 倒计时 0,3,6 s
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            StatisticReporter.reportEvent20310_0013("3");
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            StatisticReporter.reportEvent20310_0013("2");
        } else {
            delaySeconds = 0;
            StatisticReporter.reportEvent20310_0013("1");
        }

        if (delayListener != null) {
            delayListener.onDelayChanged(delaySeconds);
        }
    }

    /**
     * Skipped while progress is behind the recorded part. Otherwise it moves the thumb and its
     * label with the same formula as the needle.
     */
    public void updateThumbLabel(int progress, int secondProgress) {
        if (progress < secondProgress) {
            return;
        }
        int left = progressBar.getPaddingLeft();
        float percent = ((float) progress) / (float) progressBar.getMax();
        float leftTransView = left - (thumb.getWidth() / 2) + progressBar.getProgressDrawable().getBounds().width() * percent;
        thumb.setTranslationX(leftTransView);
        autoPauseTime.setTranslationX(leftTransView);

        float seconds = (float) (progressBar.getProgress() / 1000.0);

        // Both sides are whole seconds by integer division, so the test means "same second".
        // Example: progress 15400 and secondary 15000 both give 15, so the label clears and no
        // pause is announced; at 17300 the label shows "17.3s".
        if (Math.abs(progressBar.getProgress() / 1000 - progressBar.getSecondaryProgress() / 1000) < 1) {
            autoPauseTime.setText("");
            //不支持自动暂停的表情不刷新hintText
            if (!isVoiceExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
                hintText.setText("拖动指针设置自动暂停");
            }
        } else {
            autoPauseTime.setText(formatSeconds(seconds) + "s");
            if (!isVoiceExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
                hintText.setText("将在第" + formatSeconds(seconds) + "s自动暂停拍摄");
            }
        }
    }

    /**
     * Wires the seek bar, the delay group and the total-time group. The time group either applies
     * the chosen mode or blocks switching.
     */
    private void initListeners() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                clampProgressToSecondary();
                updateThumbLabel(seekBar.getProgress(), seekBar.getSecondaryProgress());
                // A moved pause point cancels any needle animation so it does not finish against
                // stale positions.
                if (moveAnimator != null) {
                    moveAnimator.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                clampProgressToSecondary();

                MLog.info(TAG, "onStartTrackingTouch");
                // Playback stops while dragging; onStopTrackingTouch restarts it.
                pauseMusic();
                updateThumbLabel(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                clampProgressToSecondary();

                // The preview starts 4 s before the pause point but never inside the recorded
                // part. Example: progress 30000 and secondary 10000 give start 26000, 4000 ms
                // long. Progress 20000 and secondary 18000 give 16000, which is clamped to 18000,
                // 2000 ms long.
                int fallbackMillSecond = 4000;
                int stopMillSecond = seekBar.getProgress() - fallbackMillSecond;
                if (stopMillSecond < seekBar.getSecondaryProgress()) {
                    stopMillSecond = seekBar.getSecondaryProgress();
                    fallbackMillSecond = seekBar.getProgress() - seekBar.getSecondaryProgress();
                }

                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");

                // The needle animates only when music is selected and no voice expression is
                // active; runNeedleAnimation also requires a player source.
                if (!isVoiceExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)
                        && !StringUtils.isEmpty(recordModel.mMusicPath)) {
                    startNeedleAnimation(stopMillSecond, seekBar.getProgress(), fallbackMillSecond);
                }
                if (getRecordProgressComponent() != null) {
                    // A pause point at the very end means no auto-pause, so the recording screen's
                    // marker is parked at 60000 and hidden.
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        getRecordProgressComponent().setCountDownPosition(60 * 1000);
                        getRecordProgressComponent().setCountDownVisibility(View.INVISIBLE);
                    } else {
                        getRecordProgressComponent().setCountDownPosition(progressBar.getProgress());
                    }
                }
                // The music is played whether or not the needle animates; playMusicFrom itself
                // skips voice expressions and missing music.
                playMusicFrom(stopMillSecond);
            }
        });

        delayGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onDelayChecked(checkedId));
        // Length switching is locked once anything is recorded, break points exist, or the model
        // disables switching. In that case the unchecked button swallows ACTION_UP and shows a
        // toast, while the checked one passes touches through. The group listener is attached only
        // when switching is allowed.
        if (recordModel.mCaptureDuration > 0 || recordModel.mBreakPoints > 0 || !recordModel.captureMaxTimeEnable) {
            twentySecondButton.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && !twentySecondButton.isChecked()) {
                    // The toast text depends on captureMaxTimeEnable: one message for recording in
                    // progress, the other for the expression.
                    CustomToast.showText(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
                    return true;
                }
                return false;
            });
            fiftySecondButton.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && !fiftySecondButton.isChecked()) {
                    CustomToast.showText(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
                    return true;
                }
                return false;
            });
        } else {
            totalTimeGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onCaptureTimeChecked(checkedId));
        }
    }

    /**
     * 选择相应倒计时
     */
    private void selectDelayRadio(int mode) {
        // Any mode other than 3 or 6 selects the zero-second button.
        if (mode == 6) {
            delayGroup.check(R.id.rbDelaySixSecond);
        } else if (mode == 3) {
            delayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * Does nothing without musicInfo. The music duration is read synchronously, then the beat
     * config arrives through Rx; success stores the samples and draws the waveform. On error only
     * a warning is logged and the bar keeps its current background.
     */
    private void loadBeatConfig() {
        if (recordModel.musicInfo == null) {
            return;
        }
        musicDurationMs = AxisCenter.Companion.getService(IMusicStoreCore.class).getDuration(recordModel.musicInfo.musicPath);
        beatConfigDisposable = MusicDataRepository.getInstance()
                                                   .getBeatConfig(recordModel.musicInfo.id,
                                                           recordModel.musicInfo.beatConfigPath)
                                                   .subscribe(musicBeatConfig -> {
                                                       pcmInfos = musicBeatConfig.mPcmInfos;
                                                       drawWaveform();
                                                   }, throwable -> MLog.warn(TAG, "no beat config"));
    }

    /**
     * The twenty-second button sets a 15000 ms mode and the fifty-second button sets 60000; other
     * ids keep the current mode. The max length is the music duration when music is set with a
     * positive duration shorter than the mode, and otherwise the mode itself. Example: 12000 ms of
     * music in a 15000 mode gives a max of 12000.
     */
    private void onCaptureTimeChecked(int checkedId) {
        if (checkedId == R.id.record_time_twenty) {
            recordModel.mCaptureMaxTimeMode = 60 * 1000 / 4;
            CustomToast.showTextWithDuration("已选择20s拍摄模式", 500);
        } else if (checkedId == R.id.record_time_fifty) {
            recordModel.mCaptureMaxTimeMode = 60 * 1000;
            CustomToast.showTextWithDuration("已选择50s拍摄模式", 500);
        }
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            if (recordModel.mMusicDuration > 0) {
                if (recordModel.mMusicDuration < recordModel.mCaptureMaxTimeMode) {
                    recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
                } else {
                    recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
                }
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        refreshProgressState();

        if (getRecordProgressComponent() != null) {
            getRecordProgressComponent().setProgressAndLeastPoint();
            getRecordProgressComponent().setMaxProgress(recordModel.mCaptureMaxTime);
            // The recording screen's countdown marker is shown only while the saved countdown time
            // still falls inside the new max.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime) {
                //update 倒计时view
                getRecordProgressComponent().setCountDownPosition(progressBar.getProgress());
            } else {
                getRecordProgressComponent().setCountDownVisibility(View.INVISIBLE);
            }
        }
        drawWaveform();
    }

    /**
     * Gates the needle animation; it is true only when the player has a source path.
     */
    public boolean hasPlayableMusic() {
        return !StringUtils.isEmpty(musicPlayer.getSourcePath());
    }

    /**
     * Safe to call repeatedly because each resource is cleared after release; onDismiss calls it
     * on every close.
     */
    public void releaseResources() {
        MLog.info(TAG, "destroy() ");
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (beatConfigDisposable != null && !beatConfigDisposable.isDisposed()) {
            beatConfigDisposable.dispose();
            beatConfigDisposable = null;
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * stopSecond is a millisecond offset in the recording, added to the music start offset: a
     * music start of 5000 plus 18000 seeks to 23000. With a voice expression, nothing is played.
     */
    public void playMusicFrom(int stopSecond) {
        if (!isVoiceExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
            String path = recordModel.mMusicPath;
            if (musicPlayer != null && !StringUtils.isEmpty(path)) {
                musicPlayer.setPlaying(true);
                musicPlayer.seek((recordModel.mMusicStartTime
                        + stopSecond)).setPlaying(true);
            }
        } else {
            MLog.info(TAG, "[startPlay] isExpressionVoice = true");
        }
    }

    public void pauseMusic() {
        MLog.info(TAG, "pausePlay");
        musicPlayer.setPlaying(false);
    }


    /**
     * When no dialog exists yet, onGetLayoutInflater is called before super. Views are bound only
     * after super, using rootView inflated in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        bindViews(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style must be set before super.onCreate so it applies to the dialog created later.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Gives a full-width, 250 dp tall panel at the bottom with a transparent, undimmed
        // background. A tap outside cancels it, which leads to onDismiss.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(250, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window sets the real size.
        rootView = inflater.inflate(R.layout.fragment_count_down_layout, null);
        return rootView;
    }

    /**
     * The order matters. max and secondary are set before the first clamp. Listeners are attached
     * before the radios are selected, so selecting fires onDelayChecked, with its statistic
     * report, and, when switching is allowed, onCaptureTimeChecked. The refresh is posted so it
     * runs after layout, when the widths used by the position formulas are non-zero.
     */
    private void bindViews(View rootView) {
        hintText = rootView.findViewById(R.id.text_hint);
        //进度条
        progressBar = rootView.findViewById(R.id.sbRecordProgress);
        //倒计时间隔时间组
        delayGroup = rootView.findViewById(R.id.rgDelayInterval);
        //自定义按钮，能设置位置
        timeNeedle = rootView.findViewById(R.id.ivTimeNeedle);
        thumb = rootView.findViewById(R.id.ivThumb);
        initThumbTouch();
        autoPauseTime = rootView.findViewById(R.id.auto_pause_time);
        progressTime = rootView.findViewById(R.id.progress_time);
        //自定义进度条，显示已拍摄进度
        progressBar.setMax(recordModel.mCaptureMaxTime);
        // Temporary value; the posted refreshProgressState replaces it with the real captured
        // duration.
        progressBar.setSecondaryProgress(recordModel.mCaptureMaxTimeMode);
        //选择拍摄时间组
        totalTimeGroup = rootView.findViewById(R.id.record_total_time);
        twentySecondButton = (RadioButton) rootView.findViewById(R.id.record_time_twenty);
        fiftySecondButton = (RadioButton) rootView.findViewById(R.id.record_time_fifty);

        clampProgressToSecondary();
        updateExpressionState();

        initListeners();
        progressBar.post(() -> refreshProgressState());

        // mCaptureReadyMode holds the delay in seconds, as selectDelayRadio expects.
        selectDelayRadio(recordModel.mCaptureReadyMode);
        selectCaptureTimeRadio();
        loadBeatConfig();
    }

    /**
     * Only a mode of exactly 15000 ms selects the twenty-second button; any other value selects
     * the fifty-second one.
     */
    private void selectCaptureTimeRadio() {
        if (recordModel.mCaptureMaxTimeMode == 15 * 1000) {
            totalTimeGroup.check(R.id.record_time_twenty);
        } else {
            totalTimeGroup.check(R.id.record_time_fifty);
        }
    }

    /**
     * Maps the used music window onto beat samples in proportion to time. Example: 1000 samples,
     * 100000 ms of music, start 20000 and a capture of 15000 give indexes 200 to 350. It returns
     * early with no samples, no duration or an index range outside the list.
     */
    private void drawWaveform() {
        if (pcmInfos == null || pcmInfos.isEmpty() || musicDurationMs <= 0) {
            return;
        }
        int totalPcmCount = pcmInfos.size();
        // Capture time is the shorter of the music duration and the mode length.
        int captureTime = recordModel.mMusicDuration > recordModel.mCaptureMaxTimeMode ? recordModel.mCaptureMaxTimeMode : recordModel.mMusicDuration;
        int startIndex = (int) (1.0f * recordModel.mMusicStartTime / musicDurationMs * totalPcmCount);
        int endIndex = (int) (1.0f * (recordModel.mMusicStartTime + captureTime) / musicDurationMs * totalPcmCount);
        if (endIndex <= startIndex || endIndex > totalPcmCount) {
            return;
        }

        // The bitmap spans the screen width minus 62 dp, split evenly across the sample range.
        float width = ResolutionUtils.getScreenWidth(getContext()) - ResolutionUtils.convertDpToPixel(62, getContext());
        float singleWidth = width / (float) (endIndex - startIndex);

        List<PcmInfo> list = new ArrayList<>();
        list.addAll(pcmInfos.subList(startIndex, endIndex - 1));

        float singleHeight = ResolutionUtils.convertDpToPixel(30, getContext());
        Bitmap bitmap = Bitmap.createBitmap((int) (singleWidth * (endIndex - startIndex)), (int) singleHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.parseColor("#aaaaaa"));

        float currentWidth = 0;
        RectF rectF = new RectF(0, 0, 0, 0);
        for (PcmInfo pcmInfo : list) {
            // strengthRatio is a percentage of the 30 dp height. Each bar is centred vertically,
            // and zero-height bars are not drawn.
            float currentHeight = pcmInfo.strengthRatio * singleHeight / 100;
            float endWidth = currentWidth + singleWidth;
            float top = (singleHeight - currentHeight) / 2;
            float bottom = top + currentHeight;
            if (currentHeight != 0) {
                rectF.left = currentWidth;
                rectF.top = top;
                rectF.right = endWidth;
                rectF.bottom = bottom;
                canvas.drawRect(rectF, paint);
            }
            currentWidth = endWidth;
        }
        canvas.save();
        canvas.restore();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Used as the seek bar background, so the waveform sits behind the track.
        progressBar.setBackground(bitmapDrawable);
    }

    /**
     * Converts the finger's raw x to progress: (rawX − 32 dp) / bar width × max. Example: with 32
     * dp equal to 32 px, rawX 332 on a 600 px bar with max 60000 gives 30000. Returning false lets
     * the view keep handling the event.
     */
    private void initThumbTouch() {
        thumb.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float progress = (event.getRawX() - DisplayUtils.getInstance().dpToPx(32)) / progressBar.getWidth() * progressBar.getMax();
                progressBar.setProgress((int) progress);
                clampProgressToSecondary();
                pauseMusic();
                updateThumbLabel(progressBar.getProgress(), progressBar.getSecondaryProgress());
                MLog.info(TAG, "ivThumb onTouch ");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Repeats the stop-tracking preview logic. Here the needle animation depends only
                // on runNeedleAnimation's hasPlayableMusic check.
                clampProgressToSecondary();
                int fallbackMillSecond = 4000;
                int stopMillSecond = progressBar.getProgress() - fallbackMillSecond;
                if (stopMillSecond < progressBar.getSecondaryProgress()) {
                    stopMillSecond = progressBar.getSecondaryProgress();
                    fallbackMillSecond = progressBar.getProgress() - progressBar.getSecondaryProgress();
                }
                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                startNeedleAnimation(stopMillSecond, progressBar.getProgress(), fallbackMillSecond);
                if (getRecordProgressComponent() != null) {
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        getRecordProgressComponent().setCountDownPosition(60 * 1000);
                        getRecordProgressComponent().setCountDownVisibility(View.INVISIBLE);
                    } else {
                        getRecordProgressComponent().setCountDownPosition(progressBar.getProgress());
                    }
                }
                playMusicFrom(stopMillSecond);
            }
            return false;
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts both millisecond positions to needle offsets with the same formula as
     * updateThumbPosition. The duration equals the preview length, so the needle keeps pace with
     * the audio from start point to pause point.
     */
    private void startNeedleAnimation(int left, int right, long fallbackMillSecond) {
        int paddingLeft = progressBar.getPaddingLeft();
        int width = progressBar.getProgressDrawable().getBounds().width();

        float fromPercent = (float) left / (float) progressBar.getMax();
        float fromPercentX = width * fromPercent;
        float fromTranslationX = paddingLeft - (timeNeedle.getWidth() / 2) + fromPercentX;

        float toPercent = (float) right / (float) progressBar.getMax();
        float toPercentX = width * toPercent;
        float toTranslationX = paddingLeft - (timeNeedle.getWidth() / 2) + toPercentX;

        MLog.info(TAG, "left=" + paddingLeft + ",boundsWidth=" + width
                + ",fromPercent=" + fromPercent + ",fromPercentX=" + fromPercentX + ",fromTranslationX=" + fromTranslationX
                + "toPercent=" + toPercent + ",toPercentX=" + toPercentX + ",toTranslationX=" + toTranslationX);
        runNeedleAnimation(fromTranslationX, toTranslationX, fallbackMillSecond);
    }

    /**
     * When the animation stops, the music is paused and refreshProgressState moves the needle back
     * to the recorded position.
     */
    private void runNeedleAnimation(float fromTranslationX, float toTranslationX, long fallbackMillSecond) {
        if (hasPlayableMusic()) {
            MLog.info(TAG, "fallbackMillSecond =" + fallbackMillSecond);
            moveAnimator = ViewAnimator.animate(timeNeedle).translationX(fromTranslationX, toTranslationX).
                    setDuration(fallbackMillSecond).
                    setStartListener((ViewAnimatorCallbacks.StartListener) () -> {
                    }).
                    setStopListener((ViewAnimatorCallbacks.StopListener) () -> {
                                MLog.info(TAG, "moveTimeNeedleAnimation onStop()");
                                pauseMusic();
                                refreshProgressState();
                            }
                    ).
                    end().start();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The closed-state event is posted unless dismissHandled is set; the flag is then reset
        // for the next dismissal.
        if (!dismissHandled) {
            EventBus.Companion.post(new CountDownStateEvent(false));
        }
        dismissHandled = false;
        // Music is paused before releaseResources frees the player.
        if (this.moveAnimator != null) {
            moveAnimator.cancel();
            pauseMusic();
        }
        releaseResources();
        // Saves the pause point with the current duration; applyCountDownProgress restores the
        // point on the next opening only if that duration still matches.
        recordModel.mCountDownProgress = progressBar.getProgress();
        recordModel.mTempCaptureDuration = recordModel.mCaptureDuration;
        super.onDismiss(dialog);
    }

    public interface CountDownListener {
        void onDelayChanged(int seconds);
    }

    /**
     * Always one decimal place with a '.' separator, e.g. 17.34 gives "17.3".
     */
    public String formatSeconds(float seconds) {
        return String.format(Locale.ENGLISH, "%.1f", seconds).toString();
    }

    /**
     * Closes the panel when a guide is shown while it is visible; dismissAllowingStateLoss also
     * works after state has been saved.
     */
    @MessageBinding
    public void onGuideShow(GuideShowEvent event) {
        MLog.debug(TAG, "onGuideShow:" + (event == null ? "null event" : "isShow：" + event.show));
        if (event.show && isShowing()) {
            dismissAllowingStateLoss();
        }
    }


    /**
     * An already added instance is dismissed first, so showing it again restarts it rather than
     * stacking it.
     */
    @Override
    public void show(@NonNull FragmentManager fragmentManager, String tag) {
        if (isAdded()) {
            dismiss();
        }
        super.show(fragmentManager, tag);
    }

    //判断是否 有声表态
    public boolean isVoiceExpression(GroupExpandJson.ExpressionType type) {
        ExpressionInfo expressionInfo = null;
        IExpressionCore core = AxisCenter.Companion.getService(IExpressionCore.class);
        if (core == null) {
            expressionInfo = null;
        } else {
            expressionInfo = core.getCurrentExpression(type);
        }
        if (expressionInfo != null) {
            return expressionInfo.operationType.equals("1");
        } else {
            return false;
        }
    }
}
