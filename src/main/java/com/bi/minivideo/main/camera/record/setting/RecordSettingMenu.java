/*
 * A settings popup built on d over views found in the anchor layout. It has radio groups for
 * countdown delay, beauty, shadow and maximum duration (15 s or 60 s), plus a seek bar. The bar's
 * secondary progress is the recorded duration, marked by timeNeedle, and its primary progress is
 * an auto-pause point, drawn by a separate thumb image. The constructor loads the initial state
 * from RecordModel and checks the matching radio buttons before it binds any listener. After that,
 * user changes are written to the model (duration only) and passed to SettingListener. Every
 * progress value is in milliseconds, and clampProgress keeps the primary progress from falling
 * below the secondary progress.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bi.basesdk.util.DisplayUtils;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.data.http.repository.IsodaConfigRepository;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.d;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Locale;

public class RecordSettingMenu extends d {
    /**
     * Last countdown chosen in onDelayChecked: 0, 3 or 6 seconds.
     */
    private int delaySeconds;

    private RadioGroup delayGroup;
    private RadioGroup beautyGroup;
    private RadioGroup shadowGroup;
    private RadioGroup maxTimeGroup;
    private TextView maxTimeText;
    private RadioButton maxTime15Button;
    private RadioButton maxTime60Button;
    private RecordModel recordModel;
    private View maxTimeContainer;
    private SettingListener listener;
    private SeekBar progressBar;
    private TextView hintText;
    private ImageView thumb;
    private TextView autoPauseTimeText;
    private TextView progressTimeText;
    private ImageView timeNeedle;
    /**
     * Static, so its value is shared by every instance. While it is true, both duration buttons
     * refuse touches, unless an existing recording has already blocked the touch with its own
     * toast.
     */
    public static boolean stickerGameActive = false;

    /**
     * Each callback is invoked only when a listener was passed in. onProgressReleased receives the
     * primary progress in ms.
     */
    public interface SettingListener {
        void onDelayChosen(int second);

        void onBeautyToggled(boolean isBeauty);

        void onProgressReleased(int progress);

        void onMaxTimeChosen(int maxTime);

        void onShadowToggled(boolean isOpenShadow);
    }

    public RecordSettingMenu(View anchor, BubbleStyle style, RecordModel recordModel, SettingListener listener) {
        super(anchor, style);
        // recordModel and listener are assigned before initViews runs, because initViews reads the
        // model and binds handlers that use the listener.
        this.recordModel = recordModel;
        this.listener = listener;
        a(false);
        initViews(anchor);
    }

    /**
     * 6 and 3 select their matching buttons. Any other value, including 0 or a negative number,
     * selects the zero-second button.
     */
    private void checkDelayOption(int delayMode) {
        if (delayMode == 6) {
            delayGroup.check(R.id.rbDelaySixSecond);
        } else if (delayMode == 3) {
            delayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * Makes every duration control visible, then checks the button for exactly 15000 or 60000 ms.
     * Any other value leaves both buttons unchecked and maxTimeText unchanged.
     */
    private void showMaxTimeOptions(int maxTime) {
        long uid = CommonPref.instance().getLong(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID(), 0);
        boolean captureTimeExtended = CommonPref.instance().getBoolean(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);

        maxTimeGroup.setVisibility(View.VISIBLE);
        maxTime15Button.setVisibility(View.VISIBLE);
        maxTime60Button.setVisibility(View.VISIBLE);
        maxTimeContainer.setVisibility(View.VISIBLE);
        if (maxTime == 15000) {
            maxTime15Button.setChecked(true);
            maxTimeText.setText("15s");
        } else if (maxTime == 60000) {
            maxTime60Button.setChecked(true);
            maxTimeText.setText("60s");
        }
    }

    /**
     * The model is written before refreshProgress, so the bar's max follows the new mode. For
     * example, choosing 60 sets mCaptureMaxTimeMode, and then the bar max, to 60000. An unknown id
     * leaves the model alone but still refreshes and reports the current mode.
     */
    private void onMaxTimeChecked(int checkedId) {
        if (checkedId == R.id.record_time_mode_15) {
            recordModel.mCaptureMaxTimeMode = 15000;
            maxTimeText.setText("15s");
        } else if (checkedId == R.id.record_time_mode_60) {
            recordModel.mCaptureMaxTimeMode = 60000;
            maxTimeText.setText("60s");
        }
        refreshProgress();
        if (listener != null) {
            listener.onMaxTimeChosen(recordModel.mCaptureMaxTimeMode);
        }
    }

    private void onShadowChecked(int checkedId){
        boolean isOpenShadow = false;
        // Any id other than rbShadowOn is reported as false.
        if(checkedId == R.id.rbShadowOn) isOpenShadow =true;
        if (listener != null){
            listener.onShadowToggled(isOpenShadow);
        }
    }

    private void initViews(View anchor) {
        delayGroup = anchor.findViewById(R.id.rgDelayInterval);
        beautyGroup = anchor.findViewById(R.id.rgBeautyInterval);
        shadowGroup = anchor.findViewById(R.id.rgShadowInterval);
        maxTimeGroup = anchor.findViewById(R.id.rgRecordMaxTimeInternal);
        maxTime15Button = anchor.findViewById(R.id.record_time_mode_15);
        maxTime60Button = anchor.findViewById(R.id.record_time_mode_60);
        maxTimeContainer = anchor.findViewById(R.id.record_time_mode);
        View line3 = anchor.findViewById(R.id.line3);

        LinearLayout settingContainer = anchor.findViewById(R.id.setting_container);
        ImageView imageView = anchor.findViewById(R.id.setting);
        hintText = anchor.findViewById(R.id.text_hint);

        progressBar = anchor.findViewById(R.id.sbRecordProgress);

        delayGroup = anchor.findViewById(R.id.rgDelayInterval);
        timeNeedle = anchor.findViewById(R.id.ivTimeNeedle);
        thumb = anchor.findViewById(R.id.ivThumb);
        autoPauseTimeText = anchor.findViewById(R.id.auto_pause_time);
        progressTimeText = anchor.findViewById(R.id.progress_time);
        maxTimeText = anchor.findViewById(R.id.max_time);
        // This first max comes from mCaptureMaxTime. refreshProgress later replaces it with
        // mCaptureMaxTimeMode whenever that mode is positive.
        progressBar.setMax(recordModel.mCaptureMaxTime);
        BubbleRelativeLayout bubbleRelativeLayout = anchor.findViewById(R.id.setting_menu_bubble_view);
        bubbleRelativeLayout.setFillColor(Color.parseColor("#C2000000"));
        bubbleRelativeLayout.setCornerRadius(ScreenUtils.dpToPx(7, getContentView().getContext()));
        bubbleRelativeLayout.setArrowWidth(ScreenUtils.dpToPx(21, getContentView().getContext()));
        bubbleRelativeLayout.setArrowHeight(ScreenUtils.dpToPx(11, getContentView().getContext()));

        // These initial checks run before bindListeners, so they do not trigger statistics or
        // listener callbacks.
        checkDelayOption(recordModel.mCaptureReadyMode);

        setBeautyChecked(recordModel.mBeautyIntensity, recordModel.mThinFace, recordModel.mBigEye);
        checkShadow(recordModel.isShadow);
        showMaxTimeOptions(recordModel.mCaptureMaxTimeMode);
        bindListeners();
        bindThumbTouch();

        clampProgress();
        progressBar.setEnabled(true);
        progressBar.setClickable(true);
        timeNeedle.setVisibility(View.VISIBLE);
        thumb.setEnabled(true);
        thumb.setClickable(true);
        progressBar.setAlpha(1f);
        // Posted so that it runs after layout. refreshProgress and its helpers read the progress
        // drawable's bounds width, which is 0 before the bar is laid out.
        progressBar.post(this::refreshProgress);
        // The same id is already checked at this point. RadioGroup.check returns early for an id
        // that is already checked, so the listener bound above does not fire.
        checkDelayOption(recordModel.mCaptureReadyMode);
    }

    private void bindListeners() {
        delayGroup.setOnCheckedChangeListener((group, checkedId) -> onDelayChecked(checkedId));
        beautyGroup.setOnCheckedChangeListener((group, checkedId) -> onBeautyChecked(checkedId));
        shadowGroup.setOnCheckedChangeListener((group, checkedId) -> onShadowChecked(checkedId));
        maxTimeGroup.setOnCheckedChangeListener((group, checkedId) -> onMaxTimeChecked(checkedId));
        // Returning true consumes the touch, so the button cannot be checked. The toast is shown
        // only on ACTION_UP, which gives one toast per tap. An existing recording (duration or
        // breakpoints) is tested before stickerGameActive.
        maxTime15Button.setOnTouchListener((v, event) -> {
            if (recordModel.mCaptureDuration > 0 || recordModel.mBreakPoints > 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CustomToast.showText(BasicConfig.getInstance().getAppContext().getString(R.string.please_discard_the_recorded_video_before_switching_duration));
                }
                return true;
            } else if (stickerGameActive) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CustomToast.showText(BasicConfig.getInstance().getAppContext().getString(R.string.duration_can_not_be_customized_with_this_sticker_game));
                }
                return true;
            } else {
                return false;
            }
        });
        // Follows the same rules as the 15-second button, and in the same order.
        maxTime60Button.setOnTouchListener((v, event) -> {
            if (recordModel.mCaptureDuration > 0 || recordModel.mBreakPoints > 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CustomToast.showText(BasicConfig.getInstance().getAppContext().getString(R.string.please_discard_the_recorded_video_before_switching_duration));
                }
                return true;
            } else if (stickerGameActive) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CustomToast.showText(BasicConfig.getInstance().getAppContext().getString(R.string.duration_can_not_be_customized_with_this_sticker_game));
                }
                return true;
            } else {
                return false;
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // clampProgress may call setProgress, which calls back into onProgressChanged. On
                // that second pass the progress already equals the secondary progress, so nothing
                // changes and the recursion stops.
                clampProgress();
                updateProgress(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                clampProgress();
                MLog.info("RecordNewSettingMenu", "onStartTrackingTouch");
                updateProgress(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                clampProgress();
                if ((seekBar.getProgress() - 4000) < seekBar.getSecondaryProgress()) {
                    seekBar.getSecondaryProgress();
                    seekBar.getProgress();
                    seekBar.getSecondaryProgress();
                }
                MLog.info("RecordNewSettingMenu", "onStopTrackingTouch moveTimeNeedleByProgress");


                // Reports the clamped primary progress in ms after the drag ends.
                if (listener != null) {
                    listener.onProgressReleased(progressBar.getProgress());
                }
            }
        });

        delayGroup.setOnCheckedChangeListener((radioGroup, i) -> onDelayChecked(i));

    }

    /**
     * Any id other than rbBeautyOff counts as on and is reported as "1".
     */
    private void onBeautyChecked(int checkedId) {
        boolean isBeauty = false;
        if (checkedId == R.id.rbBeautyOff) {
            StatisticReporter.reportEvent20310_0011("0");
        } else {
            isBeauty = true;
            StatisticReporter.reportEvent20310_0011("1");
        }
        if (listener != null) {
            listener.onBeautyToggled(isBeauty);
        }
    }

    /**
     * Maps the checked button to a delay and a statistics code. Any unknown id falls back to 0 s
     * with code "0".
     */
    private void onDelayChecked(int checkedId) {
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            String param = "2"; //0代表倒计时关，1代表3秒，2代表6秒
            StatisticReporter.reportEvent20310_0013(param);
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            String param = "1";
            StatisticReporter.reportEvent20310_0013(param);
        } else {
            delaySeconds = 0;
            String param = "0";
            StatisticReporter.reportEvent20310_0013(param);
        }
        if (listener != null) {
            listener.onDelayChosen(delaySeconds);
        }
    }

    /**
     * Sets the bar max to the mode when the mode is positive. The secondary progress is the
     * recorded duration, capped at the mode, and the primary progress is mCountDownTime. For
     * example, with mode 15000 and a duration of 18000, the secondary becomes 15000.
     * checkCountDown may then override the primary progress before the needle and thumb are
     * repositioned.
     */
    private void refreshProgress() {
        int maxTime = recordModel.mCaptureMaxTimeMode;
        if (maxTime > 0) {
            progressBar.setMax(maxTime);
        }
        int secondary = (int) recordModel.mCaptureDuration;
        if (secondary > recordModel.mCaptureMaxTimeMode) {
            secondary = recordModel.mCaptureMaxTimeMode;
        }
        int p = (int) recordModel.mCountDownTime;
        progressBar.setProgress(p);
        progressBar.setSecondaryProgress(secondary);

        checkCountDown(secondary);

        updateTimeNeedle();

        updateProgress(progressBar.getProgress(), progressBar.getSecondaryProgress());
    }

    /**
     * On ACTION_MOVE, converts the finger's screen x into progress: subtract a 32 dp offset,
     * divide by the bar width, then multiply by the max. For example, at 3x density (32 dp = 96
     * px), with a 900 px bar and max 15000, rawX 546 gives (450/900)*15000 = 7500. The result is
     * then clamped.
     */
    private void bindThumbTouch() {
        thumb.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float px = DisplayUtils.getInstance().dpToPx(32);
                float progress = ((event.getRawX() - px) / progressBar.getWidth()) * progressBar.getMax();
                progressBar.setProgress((int) progress);
                clampProgress();

                updateProgress(progressBar.getProgress(), progressBar.getSecondaryProgress());
                MLog.info("RecordNewSettingMenu", "ivThumb onTouch ");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                clampProgress();
                if ((progressBar.getProgress() - 4000) < progressBar.getSecondaryProgress()) {
                    progressBar.getSecondaryProgress();
                    progressBar.getProgress();
                    progressBar.getSecondaryProgress();
                }
                MLog.info("RecordNewSettingMenu", "onStopTrackingTouch moveTimeNeedleByProgress");
                // On release, the listener is notified only while isShowing() is true.
                if (listener != null && isShowing()) {
                    listener.onProgressReleased(progressBar.getProgress());
                }

            }
            // Returns false, but initViews made the thumb clickable. Its own onTouchEvent
            // therefore claims the gesture, so MOVE and UP events keep arriving.
            return false;

        });
    }

    private void checkShadow(boolean isShadow){
        if(isShadow){
            shadowGroup.check(R.id.rbShadowOn);
        }else {
            shadowGroup.check(R.id.rbShadowOff);
        }
    }

    /**
     * Raises the primary progress to at least the secondary progress, so the auto-pause point
     * never sits inside the part already recorded. For example, with secondary 5000, a drag to
     * 3000 becomes 5000. The needle is then moved to the secondary position.
     */
    private void clampProgress() {
        if (progressBar.getProgress() < progressBar.getSecondaryProgress()) {
            progressBar.setProgress(progressBar.getSecondaryProgress());
        }
        moveTimeNeedle(progressBar.getSecondaryProgress());
    }
    /**
     * Centres the needle at paddingLeft - needleWidth/2 + (secondary/max) * drawableWidth. The
     * label shows whole seconds, truncated, so 7900 ms displays as "7s". The label is offset by
     * the needle's width, not its own.
     */
    private void updateTimeNeedle() {
        int seekBarX = progressBar.getPaddingLeft();
        int seekBarWidth = progressBar.getProgressDrawable().getBounds().width();
        float percent = (progressBar.getSecondaryProgress() / (float) progressBar.getMax()) * seekBarWidth;
        timeNeedle.setTranslationX(seekBarX - timeNeedle.getWidth() / 2 + percent);
        progressTimeText.setTranslationX(seekBarX - timeNeedle.getWidth() / 2 + percent);
        int progress = progressBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(progress + "s");
    }

    /**
     * Once this is true, checkCountDown does nothing more for the life of this menu.
     */
    private boolean countdownTriggered;

    /**
     * Applies the saved mCountDownProgress as the primary progress at most once. This happens only
     * when it is nonzero, greater than progress, and progress equals mTempCaptureDuration. Both
     * model fields are then cleared. For example, with countdown 10000, temp 4000 and progress
     * 4000, the bar progress becomes 10000.
     */
    private void checkCountDown(int progress) {
        if (countdownTriggered) {
            return;
        }
        if (recordModel.mCountDownProgress == 0) {
            return;
        }
        if (progress >= recordModel.mCountDownProgress) {
            return;
        }
        if (progress != recordModel.mTempCaptureDuration) {
            return;
        }
        countdownTriggered = true;
        progressBar.setProgress(recordModel.mCountDownProgress);
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    /**
     * Positions the needle from the argument, while the label text always comes from the secondary
     * progress. clampProgress passes the secondary progress, so both agree there.
     */
    private void moveTimeNeedle(int progress) {
        int seekBarX = progressBar.getPaddingLeft();
        float percent = (float) progress / (float) progressBar.getMax();
        float moveX = percent * progressBar.getProgressDrawable().getBounds().width();

        timeNeedle.setTranslationX(seekBarX - timeNeedle.getWidth() / 2 + moveX);
        progressTimeText.setTranslationX(seekBarX - timeNeedle.getWidth() / 2 + moveX);
        final int displayProgress =  progressBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(displayProgress + "s");
    }

    @Override
    public void a(View view, BubbleStyle.ArrowDirection arrowDirection, int i) {
        super.a(view, arrowDirection, i);
    }

    private void setBeautyChecked(float beautyIntensity, float thinFace, float bigEye) {
        // Beauty counts as on when any of the three values is positive. Zero or negative values
        // for all three select off.
        if (beautyIntensity > 0 || thinFace > 0 || bigEye > 0) {
            beautyGroup.check(R.id.rbBeautyOn);
        } else {
            beautyGroup.check(R.id.rbBeautyOff);
        }
    }

    /**
     * When progress is below secondary, it returns without moving anything, so the thumb keeps its
     * last position. Otherwise the thumb and label are centred at progress. For example, 7400 ms
     * shows "7.4s", and the same seconds value is formatted into the camera_updateTime hint.
     */
    public void updateProgress(int progress, int secondaryProgress) {
        if (progress < secondaryProgress) {
            return;
        }
        int seekBarX = progressBar.getPaddingLeft();
        float percent = (float) progress / (float) progressBar.getMax();
        float moveX = percent * progressBar.getProgressDrawable().getBounds().width();
        float translationX = (seekBarX - (thumb.getWidth() / 2)) + moveX;
        thumb.setTranslationX(translationX);
        autoPauseTimeText.setTranslationX(translationX);
        autoPauseTimeText.setText(formatSeconds((float) (progressBar.getProgress() / 1000.0)) + "s");
        hintText.setText(String.format(Locale.ENGLISH,
                getContentView().getResources().getString(R.string.camera_updateTime),
                (float) (progressBar.getProgress() / 1000.0)));
    }

    /**
     * Rounds to one decimal using Locale.ENGLISH, so the decimal separator is always '.', for
     * example 12.34 becomes "12.3".
     */
    public String formatSeconds(float realTimeSecond) {
        return String.format(Locale.ENGLISH, "%.1f", realTimeSecond).toString();
    }
    public void reset() {
    }
}
