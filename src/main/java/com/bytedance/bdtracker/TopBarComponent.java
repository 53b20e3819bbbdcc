/*
 * Drives the recording screen's top button row: camera switch, settings menu, speed, beauty and
 * flash. setRootView looks up the five buttons, binds their click handlers and applies the initial
 * beauty, facing and speed state. Lifecycle callbacks then keep the flash, speed bar and beauty in
 * step with the shared recordModel and the presenter. Other components, such as the speed bar,
 * filter, material entry and progress bar, are fetched from the component manager by string tag at
 * each use, and calls on them are null-checked before they are made. Capture length and countdown
 * choices are written into recordModel, and the speed, facing and countdown choices are also saved
 * in CommonPref.
 */
package com.bytedance.bdtracker;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.RecordSettingMenu;
import com.bi.minivideo.main.camera.CameraSettingsLoader;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.utils.RecordUtils;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class TopBarComponent extends BaseComponent {

    /**
     * The five buttons are only looked up in setRootView. Except for flashButton in switchCamera
     * and setFlashState, they are used without null checks, so visibility and icon methods need
     * setRootView to have run first.
     */
    public TextView rotateButton;
    public TextView settingButton;
    public TextView speedButton;
    public TextView beautyButton;
    public TextView flashButton;
    private Runnable hideRunnable;
    /**
     * Created on the first accepted settings click and dismissed in release; while it is non-null,
     * later clicks do not build or show another menu.
     */
    public RecordSettingMenu settingMenu;

    @Override
    public String getTag() {
        return "TopBarComponent";
    }

    /**
     * Looked up through the model's recordComponentManager rather than this component's
     * componentManager; the cast throws if the tag maps to some other component type.
     */
    final RecordProgressBarComponent getProgressBarComponent() {
        return (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    final ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    @Override
    public void onPause() {
        super.onPause();
        // disableFlash only acts when the model says the flash is on, and it turns it off without
        // a toast; onHide does the same.
        disableFlash();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the speed bar when speed mode is on but leaves recordModel.isSpeedOn unchanged, so
        // onStart can show the bar again.
        boolean isSpeedOpen = recordModel.isSpeedOn;
        BaseComponent speedBarComponent = componentManager.getComponent("SpeedBarComponent");
        if (speedBarComponent != null && speedBarComponent instanceof SpeedBarComponent) {
            SpeedBarComponent menu = (SpeedBarComponent) speedBarComponent;
            if (isSpeedOpen) {
                menu.hideSpeedBar();
            }
        } else {
            tv.athena.klog.api.KLog.errorWithDetails("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mirrors onStop: the speed bar comes back only if speed mode was left on.
        boolean isSpeedOpen = recordModel.isSpeedOn;
        BaseComponent speedBarComponent = componentManager.getComponent("SpeedBarComponent");
        if (speedBarComponent != null && speedBarComponent instanceof SpeedBarComponent) {
            SpeedBarComponent menu = (SpeedBarComponent) speedBarComponent;
            if (isSpeedOpen) {
                menu.showSpeedBar();
            }
        } else {
            tv.athena.klog.api.KLog.errorWithDetails("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
    }

    @Override
    public void onShow() {
        rotateButton.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        // The flash button is shown only for facing 0, the facing that switchCamera pairs with a
        // visible flash; for any other facing its current visibility is left as it is.
        if (recordModel.isFacing == 0) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // When the model's facing and the camera disagree, switchCamera flips the model to the
        // opposite of the presenter's current facing, which brings them back in line.
        if (recordModel.isFacing != presenter.getCameraFacing()) {
            switchCamera();
        }
        if (recordModel != null && recordModel.shouldRecoverBeauty) {
            // 草稿美颜的逻辑
            tv.athena.klog.api.KLog.c("TopBarComponent", "drft resume beatuty" + recordModel.mBeautyIntensity + " " + recordModel.mThinFace +" " + recordModel.mBigEye);
            if (presenter != null) {
                // Each saved intensity above 0 is applied and anything else switches that effect
                // off, e.g. a zero beauty value with a positive big-eye value disables beauty but
                // sets big-eye.
                if (recordModel.mBeautyIntensity > 0) {
                    presenter.setBeautyIntensity(recordModel.mBeautyIntensity);
                } else {
                    presenter.setBeautyEffect(false);
                }

                if (recordModel.mThinFace > 0) {
                    presenter.setThinFaceIntensity(recordModel.mThinFace);
                } else {
                    presenter.setThinFaceEffect(false);
                }
                if (recordModel.mBigEye > 0) {
                    presenter.setBigEyeIntensity(recordModel.mBigEye);
                } else {
                    presenter.setBigEyeEffect(false);
                }
            }
        }
    }
    
    private void syncFacingState() {
        // Copies the camera's real facing into the model so that later checks in onResume, onShow
        // and showTopBarViews start from the actual camera.
        recordModel.isFacing = presenter.getCameraFacing();
    }
    
    private void disableBeauty() {
        // Effects are switched off only when RecordUtils reports recording beauty as disabled;
        // otherwise all three are enabled and the saved intensities are reapplied.
        if (RecordUtils.isRecordBeautyDisabled()) {
            if (presenter != null) {
                presenter.setBeautyEffect(false);
                presenter.setThinFaceEffect(false);
                presenter.setBigEyeEffect(false);
            }
        } else {
            enableBeautyEffects();
        }
    }
    
    private void bindButtonListeners() {
        rotateButton.setOnClickListener(v -> {
            // The rotate, settings, speed and beauty handlers ignore a click that comes within 800
            // ms of the last one; the settings and beauty handlers log before this check, and
            // flash has no such guard.
            if (CommonUtils.isFastClick(800L)) {
                return;
            }
            MLog.info("TopBarComponent", "Switch Button Clicked");
            switchCamera();
            notifyMaterialEntry();
            StatisticReporter.reportCameraTimes2();
        });
        settingButton.setOnClickListener(view -> {
            MLog.info("TopBarComponent", "Setting Button Clicked");
            if (CommonUtils.isFastClick(800L)) {
                return;
            }
            notifyMaterialEntry();
            EventBus.Companion.post(new RecordStartEvent2());
            // The layout is inflated on every accepted click, but it is only used while
            // settingMenu is still null, when the menu is built, anchored to settingButton with an
            // upward arrow and given its dismiss listener.
            View menuView = LayoutInflater.from(context).inflate(R.layout.record_new_setting_menu, null);
            if (settingMenu == null) {
                settingMenu = new RecordSettingMenu(menuView,
                        (BubbleStyle) menuView.findViewById(R.id.setting_menu_bubble_view),
                        recordModel,
                        new RecordSettingListener(this));

                settingMenu.setBubbleOffset(55);
                settingMenu.showAnchored(settingButton, BubbleStyle.ArrowDirection.Up, 10);
                settingMenu.setOnDismissListener(new PopupDismissListener(this));
            }
            StatisticReporter.reportCameraTimes4();
        });
        speedButton.setOnClickListener(v -> {
            if (CommonUtils.isFastClick(800L)) {
                return;
            }
            MLog.info("TopBarComponent", "Speed Button Clicked");
            // The model is toggled first, so the icon, speed bar, saved pref and statistic all see
            // the new value, e.g. going from off to on shows the bar, saves true and reports "1".
            recordModel.isSpeedOn = !recordModel.isSpeedOn;
            setSpeedIcon(recordModel.isSpeedOn);
            notifyMaterialEntry();
            BaseComponent component = componentManager.getComponent("SpeedBarComponent");
            if (component != null && (component instanceof SpeedBarComponent)) {
                SpeedBarComponent speedBarComponent = (SpeedBarComponent) component;
                if (recordModel.isSpeedOn) {
                    speedBarComponent.showSpeedBar();
                } else {
                    speedBarComponent.hideSpeedBar();
                }
            } else {
                tv.athena.klog.api.KLog.errorWithDetails("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
            }
            CommonPref.instance().putBoolean("pref_camera_speed_state", recordModel.isSpeedOn);
            StatisticReporter.reportCameraTimes3(recordModel.isSpeedOn ? "1" : "0");
        });
        beautyButton.setOnClickListener(v -> {
            MLog.info("TopBarComponent", "Beauty Button Clicked");
            if (CommonUtils.isFastClick(800L)) {
                return;
            }
            notifyMaterialEntry();
            BaseComponent component = componentManager.getComponent("RecordFilterComponent");
            if (component != null && (component instanceof RecordFilterComponent)) {
                RecordFilterComponent filterComponent = (RecordFilterComponent) component;
                // The beauty button only opens the filter component's beauty panel; the
                // intensities themselves are changed there, not here.
                filterComponent.showBeautyPanel();
            } else {
                tv.athena.klog.api.KLog.errorWithDetails("TopBarComponent", "mBeautyBtn click error, get RecordFilterComponent -> return null", "");
            }
            StatisticReporter.reportCameraTimes5();
        });
        flashButton.setOnClickListener(v -> {
            // Each flash click inverts the model's flash state and always shows a toast.
            setFlashWithToast(!recordModel.isFlashOn);
            StatisticReporter.reportTimes14101_0040();
        });
        // The starting flash visibility comes from the saved front-camera flag, which defaults to
        // true and so hides the button, not from recordModel.isFacing. The exposure statistic is
        // reported only if the button ends up visible.
        flashButton.setVisibility(CommonPref.instance().getBoolean("pref_camera_front_state", true) ? View.INVISIBLE : View.VISIBLE);
        if (flashButton.getVisibility() == View.VISIBLE) {
            StatisticReporter.reportTimes14101_0039();
        }
    }
    
    /**
     * Reads the saved legacy settings and checks each of the three intensities on its own, so one
     * out-of-range value does not block the others, e.g. 0.6, -1 and 2 apply only beauty and
     * return true.
     */
    private boolean recoverBeautyParams() {
        if (presenter == null) {
            tv.athena.klog.api.KLog.c("TopBarComponent", "recoveryBeautyParams, recordPresenter == null");
            return false;
        }

        CameraSettingsLoader.LegacyRecordSettings settings = CameraSettingsLoader.INSTANCE.loadLegacySettings();
        float beautyIntensity = settings.getBeautyIntensity();
        float smoothIntensity = settings.getThinFaceIntensity();
        float bigEyesIntensity = settings.getBigEyeIntensity();
        boolean hasRecovery = false;

        // Only values within [0, 1] are applied
        if (beautyIntensity >= 0 && beautyIntensity <= 1) {
            tv.athena.klog.api.KLog.c("TopBarComponent", "recoveryBeautyParams, beautyIntensity:%f", beautyIntensity);
            presenter.setBeautyIntensity(beautyIntensity);
            hasRecovery = true;
        }

        if (smoothIntensity >= 0 && smoothIntensity <= 1) {
            tv.athena.klog.api.KLog.c("TopBarComponent", "recoveryBeautyParams, thinFaceIntensity:%f", smoothIntensity);
            presenter.setThinFaceIntensity(smoothIntensity);
            hasRecovery = true;
        }

        if (bigEyesIntensity >= 0 && bigEyesIntensity <= 1) {
            tv.athena.klog.api.KLog.c("TopBarComponent", "recoveryBeautyParams, bigEyeIntensity:%f", bigEyesIntensity);
            presenter.setBigEyeIntensity(bigEyesIntensity);
            hasRecovery = true;
        }

        return hasRecovery;
    }
    
    private void setupFilterGestureDetector(View view) {
        VideoFilterLayout videoFilterContainer = view.findViewById(R.id.video_filter_container);
        // A double tap on the filter container flips the camera and closes the material entry,
        // just like the rotate button, but without the fast-click guard or statistic. It returns
        // the base listener's result.
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                switchCamera();
                notifyMaterialEntry();
                return super.onDoubleTap(event);
            }
        });
        videoFilterContainer.setVideoFilterTouchGestureDetector(detector);
    }
    
    private void notifyMaterialEntry() {
        // Called by the rotate, settings, speed and beauty handlers and by the double tap, so any
        // of these closes the new-material entry if that component is registered.
        BaseComponent materialEntryComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (materialEntryComponent != null && (materialEntryComponent instanceof NewMaterialMvEntryComponent)) {
            ((NewMaterialMvEntryComponent) materialEntryComponent).dismissEntry();
        }
    }
    
    @Override
    public void onHide() {
        super.onHide();
        disableFlash();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the buttons keep their layout space; setTopBarInvisible
     * does exactly the same.
     */
    public void hideTopBarViews() {
        settingButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }
    
    public void resetRecordSettings() {
        // Speed is reset first, which needs a non-null presenter. Beauty then follows the
        // RecordUtils switch, and capture mode last goes back to the 15-second shadow settings.
        resetSpeedState();
        disableBeauty();
        setShadowMode();
    }
    
    public void setTopBarInvisible() {
        settingButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    public void enableBeautyEffects() {
        // Switches all three effects on, then reapplies only the saved intensities that are in
        // range, so an effect may stay on at whatever intensity the presenter already had.
        if (presenter != null) {
            presenter.setBeautyEffect(true);
            presenter.setThinFaceEffect(true);
            presenter.setBigEyeEffect(true);
        } else {
            tv.athena.klog.api.KLog.a("TopBarComponent", "setBeautyAndThinFace, recordPresenter == null");
        }
        // Runs even when presenter is null; recoverBeautyParams then logs and returns false.
        recoverBeautyParams();
    }

    private void resetBeauty() {
        // Skipped while a draft beauty restore is pending, since onResume handles that case. When
        // beauty is disabled, only the model's intensities are zeroed and the presenter is not
        // touched; otherwise the effects are enabled.
        if (recordModel != null) {
            if (!recordModel.shouldRecoverBeauty) {
                if (RecordUtils.isRecordBeautyDisabled()) {
                    recordModel.mBeautyIntensity = 0;
                    recordModel.mThinFace = 0;
                    recordModel.mBigEye = 0;
                } else {
                    enableBeautyEffects();
                }
            }
        }
    }
    
    public void showTopBarViews() {
        settingButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);

        // Same rule as onShow: the flash is shown only for facing 0 and is never hidden here.
        if (recordModel.isFacing == 0) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    public void switchCamera() {
        if (presenter == null) {
            return;
        }
        // The model is set to the opposite of the presenter's current facing. For example, a
        // facing of 0 gives 1, turns a lit flash off without a toast and hides the flash button.
        int currentFacing = presenter.getCameraFacing();
        if (currentFacing == 0) {
            recordModel.isFacing = 1;
            if (recordModel.isFlashOn) {
                setFlashState(false, false);
            }
            if (flashButton != null && flashButton.getVisibility() != View.INVISIBLE) {
                flashButton.setVisibility(View.INVISIBLE);
            }
        } else {
            recordModel.isFacing = 0;
            // The flash statistic is reported only when the button actually goes from hidden to
            // shown, not on every switch.
            if (flashButton != null && flashButton.getVisibility() != View.VISIBLE) {
                flashButton.setVisibility(View.VISIBLE);
                StatisticReporter.reportTimes14101_0039();
            }
        }
        // Saves whether the facing is now 1; bindButtonListeners reads this flag on the next setup
        // to decide the flash visibility.
        CommonPref.instance()
                .putBoolean("pref_camera_front_state", recordModel.isFacing == 1);
        presenter.stopRecord();

        // After stopRecord, an empty filter name resets the filter, while a named filter is
        // reapplied through RecordFilterComponent if that component is found.
        if (TextUtils.isEmpty(recordModel.mFilterName)) {
            presenter.resetFilter();
        } else {
            RecordFilterComponent filterComponent = (RecordFilterComponent) componentManager.getComponent("RecordFilterComponent");
            if (filterComponent != null) {
                filterComponent.reapplyFilter();
            }
        }
    }

    public void disableFlash() {
        if (recordModel.isFlashOn) {
            setFlashState(false, false);
        }
    }

    private void initExtraViews() {
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        // The buttons must be found first because bindButtonListeners, resetBeauty's paths and
        // setSpeedIcon use them or the presenter. syncFacingState then records the real facing
        // before the icon and the double-tap detector are set up.
        settingButton = view.findViewById(R.id.record_set_btn);
        rotateButton = view.findViewById(R.id.record_rotate_btn);
        speedButton =  view.findViewById(R.id.record_speed_btn);
        beautyButton =  view.findViewById(R.id.record_beauty_btn);
        flashButton = view.findViewById(R.id.record_flash_btn);
        bindButtonListeners();
        initExtraViews();
        resetBeauty();
        syncFacingState();
        setSpeedIcon(recordModel.isSpeedOn);
        setupFilterGestureDetector(view);
    }

    @Override
    public void release() {
        // Removes any pending hideRunnable from the main handler and dismisses an open settings
        // menu before the base release runs.
        context.getMainHandler().removeCallbacks(hideRunnable);
        if (settingMenu != null) {
            settingMenu.dismiss();
        }
        super.release();
    }

    public void setSpeedIcon(boolean speedOn) {
        int iconRes = R.drawable.film_speed;
        if (speedOn) {
            iconRes = R.drawable.film_speed_activted;
        }
        // setCompoundDrawables does not size the drawable itself, so bounds are set to its minimum
        // size first, and it is then placed above the button text.
        Drawable img = context.getResources().getDrawable(iconRes);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        speedButton.setCompoundDrawables(null, img, null, null);
    }
    
    private void setShadowMode() {
        if (recordModel != null) {
            // Sets no countdown, turns shadow mode on and sets both capture limits to 15,000 ms,
            // the same limits as mode 0 of setCaptureMaxTime.
            recordModel.mCaptureReadyMode = 0;
            recordModel.isShadow = true;
            recordModel.mCaptureMaxTimeMode = 15000;
            recordModel.mCaptureMaxTime = 15000;
        }
    }
    
    private void resetSpeedState() {
        if (recordModel != null) {
            // Turns speed off in the model, the pref and the icon. It then sets speed mode 2 with
            // speed 1.0, resets zoom and brightness to 1.0, and gives the speed bar the new mode
            // before hiding it.
            recordModel.isSpeedOn = false;
            CommonPref.instance().putBoolean("pref_camera_speed_state", false);
            setSpeedIcon(false);
            recordModel.mSpeedMode = 2;
            // presenter is not null-checked here, unlike most other callers.
            presenter.setZoomRatio(1.0f);
            presenter.setBrightness(1.0f);
            recordModel.mSpeed = 1.0f;
            BaseComponent component = componentManager.getComponent("SpeedBarComponent");
            if (component != null && (component instanceof SpeedBarComponent)) {
                SpeedBarComponent speedBarComponent = (SpeedBarComponent) component;
                speedBarComponent.setSpeedMode(recordModel.mSpeedMode);
                speedBarComponent.hideSpeedBar();
            }
        }
    }

    public void setCaptureMaxTime(int mode) {
        // Mode 0 selects 15,000 ms and any other value selects 60,000 ms, and the current limit
        // follows the mode.
        if (mode == 0) {
            recordModel.mCaptureMaxTimeMode = 15 * 1000;
        } else {
            recordModel.mCaptureMaxTimeMode = 60 * 1000;
        }

        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        // Progress points are refreshed only while mBreakPoints is not positive.
        if (recordModel.mBreakPoints <= 0) {
            RecordProgressBarComponent progressBarComponent = (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
            if (progressBarComponent != null) {
                progressBarComponent.setProgressAndLeastPoint();
            }
        }
    }

    public void refreshCaptureMaxTime(int mode) {
        // With music whose duration is positive but shorter than the mode limit, the music start
        // is reset to 0 and its duration is rebuilt from musicInfoDuration in seconds. If that is
        // still shorter, the limit shrinks to it and a toast shows the seconds, e.g. a limit of
        // 15,000 and 9 s gives 9,000 ms and shows 9. Every other case uses the mode limit.
        if (!TextUtils.isEmpty(recordModel.mMusicPath)) {
            if (recordModel.mMusicDuration > 0) {
                if (recordModel.mMusicDuration < recordModel.mCaptureMaxTimeMode) {
                    recordModel.mMusicStartTime = 0;
                    recordModel.musicInfoStartTime = 0;
                    recordModel.mMusicDuration = recordModel.musicInfoDuration * 1000;
                    if (recordModel.musicInfoDuration * 1000 < recordModel.mCaptureMaxTimeMode) {
                        recordModel.mCaptureMaxTime = recordModel.musicInfoDuration * 1000;
                        CustomToast.showText(String.format(context.getString(R.string.music_time_record), "" + recordModel.mCaptureMaxTime / 1000));
                    } else {
                        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
                    }
                } else {
                    recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
                }
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        // Break points are rescaled after every path; the component is fetched twice, once for the
        // check and once for the call.
        if (getProgressBarComponent() != null) {
            getProgressBarComponent().rescaleBreakPoints();
        }
    }

    public void setCaptureReadyMode(int seconds) {
        // The countdown seconds are stored both in the model and under
        // pref_camera_first_time_countdown, so the choice is persisted.
        recordModel.mCaptureReadyMode = seconds;
        CommonPref.instance().putInt("pref_camera_first_time_countdown", recordModel.mCaptureReadyMode);
    }

    public void setFlashState(boolean on, boolean showToast) {
        // Does nothing without a presenter, not even an icon update. Otherwise it updates the
        // model, the hardware flash and an optional toast, and sets the icon to
        // film_flash_turn_off when on and film_flash_turn_on when off.
        if (presenter == null) {
            return;
        }
        recordModel.isFlashOn = on;
        if (recordModel.isFlashOn) {
            presenter.setFlashEnabled(true);
            if (showToast) {
                CustomToast.showText(context.getString(R.string.flashlight_trun_on));
            }
        } else {
            presenter.setFlashEnabled(false);
            if (showToast) {
                CustomToast.showText(context.getString(R.string.flashlight_trun_off));
            }
        }
        if (flashButton != null) {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(0, on ? R.drawable.film_flash_turn_off : R.drawable.film_flash_turn_on, 0, 0);
        }
    }

    public void setFlashWithToast(boolean on) {
        setFlashState(on, true);
    }
}
