/*
 * Applies capture-page settings requested by a Lua script to the record screen. The constructor
 * registers captureEventListener with the LuaCallBackManager. Each script event writes flags into
 * the shared RecordModel or into this object's fields, then posts a Runnable that reads those
 * fields and pushes them into a component fetched by name from recordComponentManager. Because the
 * runnables read the fields only when they run, a later event arriving before a post executes
 * decides the applied value. Start and pause requests are forwarded as Sly messages, and release()
 * drops the posts still queued.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Handler;
import android.os.Looper;

import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.record.lua.capture.LuaCaptureEvent;
import com.bi.minivideo.main.camera.record.lua.capture.LuaCaptureEventListener;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.RecordSettingMenu;
import com.bytedance.bdtracker.RecordPreviewComponent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.SpeedBarComponent;
import com.bytedance.bdtracker.TopBarComponent;
import com.bytedance.bdtracker.RecordFilterComponent;
import com.bytedance.bdtracker.ScriptPauseRecordEvent;
import com.bi.basesdk.util.JsonParser;
import com.bytedance.bdtracker.ScriptStartRecordEvent;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

/**
 * LUA脚本控制的拍摄页面全局状态
 */
public class LuaCaptureDelegate {
    private MusicBtnListener listener;
    public int speedSetIndex;
    private int countDownSeconds;
    // 选中滤镜索引
    public int filterSetIndex;
    // 0-关闭 1-打开
    public int filterEnable;
    /**
     * Speed indexes the script has disabled; the whole list is replaced by every speed bar event
     * and handed to the SpeedBarComponent by speedBarRunnable.
     */
    public ArrayList<Integer> disableIndexes = new ArrayList<>();

    /**
     * Main-looper handler, so every posted runnable works on the components from the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index from the last capture max time event whose enable was not -1, applied to the top bar
     * by maxTimeRunnable.
     */
    private int maxTimeIndex = 0;
    private RecordModel recordModel;

    private LuaCaptureEventListener captureEventListener = new LuaCaptureEventListener() {

        @Override
        protected void onCamera(LuaCaptureEvent.CameraEvent event) {
            // position is 0 for front and 1 for back, the reverse of isFacing, so equal values
            // mean the other camera is requested.
            if (recordModel.isFacing == event.position) {
                handler.post(cameraRunnable);
            }
        }

        @Override
        protected void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent event) {
            // clickable must be exactly 1 to enable the button; the hint is stored whatever the
            // value.
            recordModel.captureBtnEnable = event.clickable == 1;
            recordModel.captureBtnEnableHint = event.hint;
        }

        @Override
        protected void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent event) {
            // An enable of -1 leaves both the flag and the top bar untouched; any other value sets
            // the flag and reapplies maxTimeIndex.
            if (event.enable != -1) {
                recordModel.captureMaxTimeEnable = event.enable == 1;
            }
            if (event.enable != -1) {
                maxTimeIndex = event.setIndex;
                handler.post(maxTimeRunnable);

            }
            // Only a value of 1 sets the static stickerGameActive, and nothing in this class
            // clears it.
            if (event.enable == 1) {
                RecordSettingMenu.stickerGameActive = true;
            }
        }

        @Override
        protected void onCountDown(LuaCaptureEvent.CountDownEvent event) {
            // Maps the script index to seconds: 0 gives 6, 1 gives 3, and any other index gives 0.
            if (event.setIndex == 0) {
                countDownSeconds = 6;
            } else if (event.setIndex == 1) {
                countDownSeconds = 3;
            } else {
                countDownSeconds = 0;
            }

            handler.post(countDownRunnable);
        }

        @Override
        public void onFilter(LuaCaptureEvent.FilterEvent event) {
            filterEnable = event.enable;
            filterSetIndex = event.setIndex;
            
            handler.post(filterRunnable);
        }

        @Override
        protected void onFlashLight(LuaCaptureEvent.FlashLightEvent event) {
            // Ignored while isFacing is 1; otherwise the top bar is called directly, not posted,
            // and only when the requested state differs, so open 1 with the flash off turns it on.
            if (recordModel.isFacing == 1) {
                return;
            }
            if (event.open != (recordModel.isFlashOn ? 1 : 0)) {
                if (getTopBar() != null) {
                    getTopBar().setFlashWithToast(event.open == 1);
                }
            }
        }

        @Override
        protected void onFocusAble(LuaCaptureEvent.FocusEvent event) {
            // Focus and touch changes only update the model, and no component is refreshed for
            // them.
            recordModel.focusEnable = event.enable == 1;
        }

        @Override
        protected void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent event) {
            // The listener hears of the change before musicBtnEnable is updated.
            if (listener != null) {
                listener.onMusicButtonChanged();
            }
            recordModel.musicBtnEnable = event.enable == 1;
            handler.post(musicRunnable);
        }

        @Override
        protected void onPauseRecord(LuaCaptureEvent.PauseRecordEvent event) {
            // Pause and start are posted through Sly rather than applied in this class.
            Sly.Companion.postMessage(new ScriptPauseRecordEvent());
        }

        @Override
        protected void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent event) {
            recordModel.previewBtnEnable = event.enable == 1;
            handler.post(previewRunnable);
        }

        @Override
        protected void onSpeedBar(LuaCaptureEvent.SpeedBarEvent event) {
            // A visible of -1 keeps the current isSpeedOn, and the disabled list is cleared even
            // when the event carries none.
            if (event.visible != -1) {
                recordModel.isSpeedOn = event.visible == 1;
            }
            speedSetIndex = event.setIndex;
            disableIndexes.clear();
            if (event.disableIndex != null) {
                disableIndexes.addAll(event.disableIndex);
            }
            handler.post(speedBarRunnable);
        }

        @Override
        protected void onStartRecord(LuaCaptureEvent.StartRecordEvent event) {
            Sly.Companion.postMessage(new ScriptStartRecordEvent());
        }

        @Override
        protected void onTouchAble(LuaCaptureEvent.TouchEvent event) {
            recordModel.touchEnable = event.enable == 1;
        }
    };

    private Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (getTopBar() != null) {
                getTopBar().setCaptureMaxTime(maxTimeIndex);
            }
        }
    };

    private Runnable speedBarRunnable = () -> {
        // Without a SpeedBarComponent the runnable returns early, so the top bar speed icon is not
        // updated either.
        if (recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            MLog.error("LuaCaptureDelegate", "SpeedBarComponent is null");
            return;
        }
        SpeedBarComponent speedBarComponent = (SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent");
        if (recordModel.isSpeedOn) {
            speedBarComponent.showSpeedBar();
        } else {
            speedBarComponent.hideSpeedBar();
        }
        speedBarComponent.disableSpeeds(disableIndexes);
        // -99 leaves the selected speed unchanged
        if (speedSetIndex != -99) {
            // The script's index is offset by 2 before it reaches the component, so -1 selects
            // mode 1 and 0 selects mode 2.
            int setIndex = 2 + speedSetIndex;
            speedBarComponent.setSpeedMode(setIndex);
        }
        
        if (getTopBar() != null) {
            getTopBar().setSpeedIcon(recordModel.isSpeedOn);
        }
    };

    private Runnable countDownRunnable = () -> {
        if (getTopBar() != null) {
            getTopBar().setCaptureReadyMode(countDownSeconds);
        }
    };

    private Runnable cameraRunnable = () -> {
        if (getTopBar() != null) {
            getTopBar().switchCamera();
        }
    };
    
    private Runnable musicRunnable = () -> {
        MusicEntryComponent component = (MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (component != null) {
            if (recordModel.musicBtnEnable) {
                component.applyMusicInfo();
            } else {
                component.resetEntryState();
            }
        }
    };

    private Runnable previewRunnable = () -> {
        RecordPreviewComponent previewComponent = (RecordPreviewComponent) recordModel.recordComponentManager.getComponent("RecordPreviewComponent");
        if (previewComponent != null) {
            previewComponent.setEntryEnabled(recordModel.previewBtnEnable);
        }
    };

    private Runnable filterRunnable = () -> {
        RecordFilterComponent filterComponent = (RecordFilterComponent) recordModel.recordComponentManager.getComponent("RecordFilterComponent");
        if (filterComponent != null) {
            // A negative index leaves the selected filter alone and -1 leaves the enabled state
            // alone; the completion callback does nothing.
            if (filterSetIndex >= 0) {
                filterComponent.selectFilter(filterSetIndex);
            }
            if (filterEnable != -1) {
                filterComponent.setFilterEnabled(filterEnable == 1, () -> {});

            }
        }
    };

    private RecordPresenter cameraPresenter;
    private LuaCallBackManager callBackManager;

    public LuaCaptureDelegate(RecordModel recordModel, RecordPresenter cameraPresenter, LuaCallBackManager callBackManager) {
        this.recordModel = recordModel;
        this.cameraPresenter = cameraPresenter;
        this.callBackManager = callBackManager;
        this.callBackManager.addListener(captureEventListener);
    }

    /**
     * Returns null when no TopBarComponent is registered, so every caller checks the result.
     */
    private TopBarComponent getTopBar() {
        return (TopBarComponent) recordModel.recordComponentManager.getComponent("TopBarComponent");
    }

    public void release() {
        // Removes every runnable this class posts, so no queued setting is applied after release.
        if (handler != null) {
            handler.removeCallbacks(speedBarRunnable);
            handler.removeCallbacks(countDownRunnable);
            handler.removeCallbacks(cameraRunnable);
            handler.removeCallbacks(musicRunnable);
            handler.removeCallbacks(previewRunnable);
            handler.removeCallbacks(filterRunnable);
            handler.removeCallbacks(maxTimeRunnable);
        }
    }

    public void setListener(MusicBtnListener listener) {
        this.listener = listener;
    }

    public void sendSpeedChange(int speed,int setIndex) {
        // Nothing is sent unless speed is positive; otherwise the presenter receives the speed
        // together with a JSON event carrying code 1999 and the given setIndex.
        if (speed > 0) {
            LuaCaptureEvent.OnSpeedChangeEvent onSpeedChangeEvent = new LuaCaptureEvent.OnSpeedChangeEvent();
            onSpeedChangeEvent.event = 1999;
            onSpeedChangeEvent.setIndex = setIndex;
            cameraPresenter.setGameWithJson(speed, JsonParser.toJson(onSpeedChangeEvent));
        }
    }

    public interface MusicBtnListener {
        void onMusicButtonChanged();
    }
}
