/*
 * Drives the record screen's capture button. setRootView finds the views and wires tap,
 * long-press, finish and delete handlers, and it posts an SVGA parse whose success enables the
 * button. Tap and long-press both check the duration limit, the enable flag, the save directory
 * and free storage, then call performCaptureClick; the scripted start event checks only the
 * directory and storage. performCaptureClick chooses countdown, start or pause on
 * RecordProcessComponent from the presenter's capture state and recording flag. State is shared
 * through recordModel and presenter, and the other components are looked up by tag through
 * componentManager on each use.
 */
package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bi.basesdk.util.NumberParser;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.capturebutton.CaptureButton;
import com.bi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.utils.HiidoReporter;
import com.bytedance.bdtracker.BaseComponent;
import com.bytedance.bdtracker.SpeedBarComponent;
import com.bytedance.bdtracker.ScriptPauseRecordEvent;
import com.bytedance.bdtracker.ScriptStartRecordEvent;
import com.dralavo.commonutil.util.StorageUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class CaptureBtnComponent extends BaseComponent {
    // UI
    public CaptureButton captureButton;
    public DragViewLayout dragViewLayout;

    /**
     * Bound to the main looper, so the SVGA parse and its retries are posted to the UI thread;
     * release() removes any pending post of loadSvgaRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable loadSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            SVGAParser parser = new SVGAParser(activity);
            parser.decodeFromAssets("capture_button.svga",(new SVGAParser.ParseCompletion(){
                // Only a successful parse makes the button clickable and enabled and turns on
                // capture touch in the drag layout.
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    MLog.info("CaptureBtnComponent", "CaptureBtn SVGA parse complete");
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    captureButton.setClickable(true);
                    captureButton.setEnabled(true);
                    dragViewLayout.enableCaptureTouch();
                }

                // On failure the runnable is posted again with no delay or retry limit, so a parse
                // that always fails keeps retrying until release() removes the callback.
                public void onError() {
                    MLog.error("CaptureBtnComponent", "CaptureBtn SVGA parse error");
                    // 重试啊
                    handler.post(loadSvgaRunnable);
                }
            }));
        }
    };

    // ================================================================================
    // 生命周期,初始化
    // ================================================================================
    @Override
    public void setRootView(View contentView) {
        // The views are looked up after super.setRootView, and the finish and delete buttons are stored on recordModel
        // so other components can reach them. bindListeners must run after all of these lookups
        // because it dereferences them.
        super.setRootView(contentView);
        captureButton = contentView.findViewById(R.id.button_capture_video);
        dragViewLayout = contentView.findViewById(R.id.capture_control_area);
        dragViewLayout.setPresenter(presenter);
        dragViewLayout.setRecordModel(recordModel);
        recordModel.mFinishBtn = contentView.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = contentView.findViewById(R.id.delete_record);
        bindListeners();
    }

    @Override
    public String getTag() {
        return "CaptureBtnComponent";
    }

    /**
     * Looked up by tag on every call and may be null. Most callers check for null; the finish and
     * delete handlers rely on their try/catch, and onRecordStart calls it without a check.
     */
    private RecordProcessComponent getRecordProcessComponent() {
        return (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
    }

    /**
     * 初始化事件监听
     */
    private void bindListeners() {
        // Posting defers the first parse to a later turn of the main loop instead of running it
        // inside setRootView.
        handler.post(loadSvgaRunnable);
        dragViewLayout.setOnCaptureBtnPressListener(new DragViewLayout.CapturePressListener() {
            @Override
            public void onRecordStart() {
                //长按
                String _summary = "";
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPress!");
                // Remaining room is captured minus clipped duration. For example, captured 15000,
                // clipped 2000 and max 15000 give 13000, which is below the max, so recording may
                // start; with nothing clipped, 15000 reaches the max and shows the full toast.
                if (recordModel.mCaptureDuration - recordModel.mClipDuration >= recordModel.mCaptureMaxTime) {
                    CustomToast.showText(activity.getString(R.string.has_record_full));
                    return;
                }

                if (!recordModel.captureBtnEnable) {
                    // When the hint is empty the toast text falls back to the empty _summary.
                    CustomToast.showText(NumberParser.isEmpty(recordModel.captureBtnEnableHint) ? _summary : recordModel.captureBtnEnableHint);
                    return;
                }

                boolean flag = ensureSaveDirExists();
                if (!flag) {
                    CustomToast.showText(activity.getString(R.string.failed_to_mkdir_for_record));
                    KLog.error("CaptureBtnComponent", "Video Dir Create Failed, return");
                    return;
                }

                if (!checkStorageAvailable()) {
                    return;
                }

                // Long-press start sets status 1, a tap sets 0 and long-press release sets 2, so
                // other readers of recordModel can tell how recording began or ended.
                recordModel.mCaptureButtonStatus = 1;

                // The speed bar is hidden while recording. It is shown again on release only when
                // isSpeedOn is set.
                if (componentManager.getComponent("SpeedBarComponent") != null) {
                    SpeedBarComponent speedBarComponent = (SpeedBarComponent) componentManager.getComponent("SpeedBarComponent");
                    speedBarComponent.hideSpeedBar();
                }

                performCaptureClick();

                // key1 is "2" once anything has been captured and "1" for a first segment; key2 is
                // "2" here and "1" for a tap, which separates the two gestures in the same
                // 14101/0022 event.
                Map<String, String> map = new HashMap<>(3);
                map.put("key1", recordModel.mCaptureDuration > 0 ? "2" : "1");
                map.put("key2", "2");
                map.put("key3", CameraModel.getInstance().getDraftId() + "");
                map.put("key4", StatisticReporter.getRecordInfo());
                map.put("key5", getFilterId());
                HiidoReporter.INSTANCE.reportEvent("14101", "0022", map);
            }

            @Override
            public void onRecordStop() {
                //长按抬起
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPressUp!");
                // Release does not check the duration limit; it only checks the enable flag before
                // pausing.
                if (!recordModel.captureBtnEnable) {
                    CustomToast.showText(NumberParser.isEmpty(recordModel.captureBtnEnableHint) ? "" : recordModel.captureBtnEnableHint);
                    return;
                }

                recordModel.mCaptureButtonStatus = 2;

                if (recordModel.isSpeedOn) {
                    SpeedBarComponent speedBarComponent = (SpeedBarComponent) componentManager.getComponent("SpeedBarComponent");
                    if (speedBarComponent != null) {
                        speedBarComponent.showSpeedBar();
                    }
                }

                RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
                if (recordProcessComponent != null) {
                    // Pauses directly instead of calling performCaptureClick, so lifting the
                    // finger can never start recording even if nothing is recording.
                    recordProcessComponent.pauseCaptureVideo();
                }
            }

            @Override
            public void onClick() {
                // When isFastClick(400) reports a fast click, the tap is dropped before any check
                // or toast.
                if (CommonUtils.isFastClick(400)) {
                    return;
                }

                String _summary = "";
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onclick!");

                if (recordModel.mCaptureDuration - recordModel.mClipDuration >= recordModel.mCaptureMaxTime) {
                    CustomToast.showText(activity.getString(R.string.has_record_full));
                    return;
                }

                if (!recordModel.captureBtnEnable) {
                    CustomToast.showText(NumberParser.isEmpty(recordModel.captureBtnEnableHint) ? _summary : recordModel.captureBtnEnableHint);
                    return;
                }

                boolean flag = ensureSaveDirExists();
                if (!flag) {
                    CustomToast.showText(activity.getString(R.string.failed_to_mkdir_for_record));
                    KLog.error("CaptureBtnComponent", "Video Dir Create Failed, return");
                    return;
                }

                if (!checkStorageAvailable()) {
                    return;
                }

                // Tap start marks status 0, unlike the long-press value of 1.
                recordModel.mCaptureButtonStatus = 0;

                performCaptureClick();

                Map<String, String> map = new HashMap<>(3);
                map.put("key1", recordModel.mCaptureDuration > 0 ? "2" : "1");
                map.put("key2", "1");
                map.put("key3", CameraModel.getInstance().getDraftId() + "");
                map.put("key4", StatisticReporter.getRecordInfo());
                map.put("key5", getFilterId());
                HiidoReporter.INSTANCE.reportEvent("14101", "0022", map);
            }
        });

        recordModel.mFinishBtn.setOnClickListener(new RecordProcessComponent.SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // A second gate with isFastClick(800) runs on top of SingleClickListener before
                // finishing.
                if (CommonUtils.isFastClick(800)) {
                    return;
                }

                try {
                    // If the record process component is missing, the null dereference is caught
                    // below and the click ends after printing the stack trace.
                    RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
                    recordProcessComponent.finishRecord();
                    // After finishing, the filter model is given the current selection from
                    // presenter.getCameraFilter().getCurrentItem().
                    FilterModel.getInstance().setSelectedItem(presenter.getCameraFilter().getCurrentItem());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        recordModel.mDeleteVideoBtn.setOnClickListener(new RecordProcessComponent.SingleClickListener() {
            protected void onSingleClick(View view) {
                if (CommonUtils.isFastClick(800)) {
                    return;
                }

                try {
                    RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
                    recordProcessComponent.onDeleteClick();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private boolean checkStorageAvailable() {
        boolean flag = true;
        // Below 20 MB free a blocking dialog is shown and false is returned. With
        // no context, the check passes.
        if (StorageUtils.getSdcardAvailableMb() < 20) {
            // Without an activity no dialog can be built, so flag stays true. With one, the dialog
            // only offers a dismiss button, and the caller stops the start.
            if (activity != null) {
                flag = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.no_enough_available_size);
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
        return flag;
    }

    @Override
    public void release() {
        super.release();
        if(handler != null) {
            // Stops a pending parse or an endless retry chain from running after the component is
            // released.
            handler.removeCallbacks(loadSvgaRunnable);
        }
    }

    /**加载页面*/
    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // State 7 hands off to restorePendingState. Any other state is set to 2, one of the two
        // states in which performCaptureClick toggles between start and pause.
        if (presenter.getCaptureState() == 7) {
            getRecordProcessComponent().restorePendingState();
        } else {
            presenter.setCaptureState(2);
            if (dragViewLayout != null) {
                dragViewLayout.ensureStartPointPressAnimation(true);
            }
        }
    }

    /**离开页面*/
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        // Only the animation is stopped here; the recording itself is not paused by this method.
        if (dragViewLayout != null) {
            dragViewLayout.ensureStopPointPressAnimation(true);
        }
    }

    @MessageBinding
    public void onCallPauseRecordEvent(ScriptPauseRecordEvent recordPauseEvent) {
        // Acts only while recording, then relies on performCaptureClick: in state 2 or 3 it
        // pauses, in other states it starts instead.
        if (presenter.isRecording()) {
            performCaptureClick();
        }
    }

    @MessageBinding
    public void onCallStartRecordEvent(ScriptStartRecordEvent recordStartEvent) {
        // The scripted start skips the duration-limit and enable-flag checks that a tap performs,
        // and it sets the tap status 0.
        if (!presenter.isRecording()) {
            boolean flag = ensureSaveDirExists();
            if (!flag) {
                CustomToast.showText(activity.getString(R.string.failed_to_mkdir_for_record));
                KLog.error("CaptureBtnComponent", "Video Dir Create Failed, return");
                return;
            }

            if (!checkStorageAvailable()) {
                return;
            }

            recordModel.mCaptureButtonStatus = 0;
            performCaptureClick();
        }
    }

    public void hideAllButtons() {
        MLog.info("CaptureBtnComponent", "CaptureBtn hideAllBtn");
        captureButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Traces: state 2, not recording, ready mode 3 calls startCountdown; state 2 while recording
     * calls pauseCaptureVideo; state 0 starts a countdown or capture whatever the recording flag,
     * and never pauses.
     */
    public void performCaptureClick() {
        if (presenter == null) {
            return;
        }

        MLog.info("CaptureBtnComponent", "onCaptureBtnClick " + presenter.getCaptureState());
        if (presenter.getCaptureState() == 2 || presenter.getCaptureState() == 3) {
            if (!presenter.isRecording()) {
                // A positive ready mode means a countdown runs before capture instead of starting
                // at once.
                if (recordModel.mCaptureReadyMode > 0) {
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCountdown();
                    }
                } else if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCaptureVideo();
                }
            } else {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().pauseCaptureVideo();
                }
            }
        } else if (recordModel.mCaptureReadyMode > 0) {
            if (getRecordProcessComponent() != null) {
                getRecordProcessComponent().startCountdown();
            }
        } else if (getRecordProcessComponent() != null) {
            getRecordProcessComponent().startCaptureVideo();
        }

    }

    /**
     * 录像隐藏按钮
     * */
    public void onRecordHide() {
        MLog.info("CaptureBtnComponent", "recordHideBtn");
    }

    public void showAllButtons() {
        MLog.info("CaptureBtnComponent", "CaptureBtn showAllBtn");
        captureButton.setVisibility(View.VISIBLE);
    }

    public void startPointPress() {
        MLog.info("CaptureBtnComponent", "startPointPress");
        if (dragViewLayout != null) {
            dragViewLayout.startPointPress();
        }
    }

    public void stopLongPress() {
        MLog.info("CaptureBtnComponent", "stopLongPress");
        if (dragViewLayout != null) {
            dragViewLayout.stopLongPress();
        }
    }

    public void stopPointPress() {
        MLog.info("CaptureBtnComponent", "stopPointPress");
        if (dragViewLayout != null) {
            dragViewLayout.stopPointPress();
        }
    }

    /**
     * Unlike SVGA completion, this changes only the button and leaves drag-layout touch as it was.
     */
    public void enableCaptureBtn(boolean enable) {
        MLog.info("CaptureBtnComponent", "CaptureBtn enableCaptureBtn [enable:%b]", enable);
        captureButton.setClickable(enable);
        captureButton.setEnabled(enable);
    }

    /**
     * Maps the current filter name to its effect id as a string. It returns "" when there is no
     * name, no presenter, no matching effect or no info on it.
     */
    private String getFilterId() {
        String _filterId = "";
        if (!TextUtils.isEmpty(recordModel.mFilterName) && presenter != null) {
            LocalEffectItem _localEffectItem = presenter.getCameraFilter().findEffectByName(recordModel.mFilterName);
            if (_localEffectItem != null && _localEffectItem.info != null) {
                _filterId = String.valueOf(_localEffectItem.info.id);
            }
        }
        return _filterId;
    }

    /**
    * 确保保存文件目录存在
    */
    private boolean ensureSaveDirExists() {
        // The result comes from exists() after mkdirs, not from mkdirs' return value, so a
        // directory that appears by other means still counts as success. The mkdirs result is only
        // logged.
        File _file = new File(recordModel.mSaveVideoPath);
        if (!_file.exists()) {
            boolean created = _file.mkdirs();
            KLog.info("CaptureBtnComponent", "DIR NOT EXIST! mkdir %s -> %s", recordModel.mSaveVideoPath, created);
            return _file.exists();
        }
        return true;
    }
}
