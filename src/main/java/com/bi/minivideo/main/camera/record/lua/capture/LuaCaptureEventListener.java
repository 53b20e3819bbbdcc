/*
 * Routes Lua capture commands to typed callbacks. onEvent reads the code in event.event and
 * returns at once when it lies outside 1001–2000. Otherwise it builds the payload class tied to
 * that code from the luaConfig JSON and calls the matching abstract handler. A concrete screen
 * subclasses this and implements all thirteen handlers. Each handler runs synchronously inside
 * onEvent, at most one per call, and receives only the parsed payload, never the raw string or the
 * incoming LuaEvent.
 */
package com.bi.minivideo.main.camera.record.lua.capture;

import com.bi.minivideo.main.camera.record.lua.LuaEvent;
import com.bi.minivideo.main.camera.record.lua.LuaEventListener;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;

/**
 * 拍摄的lua界面监听事件
 */
@DontProguardClass
public abstract class LuaCaptureEventListener implements LuaEventListener {

    /**
     * The incoming event is read only for its code. The object handed to a handler comes from
     * luaConfig, so values set on the incoming event are not forwarded.
     */
    @Override
    public void onEvent(String luaConfig, LuaEvent event) {
        // Both bounds are inclusive. Game codes 0–1000 fail this test, so they never reach a
        // capture handler and are never parsed here.
        if (event.event >= LuaCaptureEvent.LUACAPTUREMINEVENT && event
            .event <= LuaCaptureEvent.LUACAPTUREMAXEVENT) {
            // Each branch parses luaConfig with JsonParser.fromJson into the payload class for that code. Codes
            // inside the range but with no branch, such as 1999 and 2000, are silently dropped.
            if (event.event == LuaCaptureEvent.GAPTURE_STARTRECORD) {
                // Start and pause payloads have no fields, yet the JSON is still parsed, so every
                // handler gets an object of its own payload type.
                LuaCaptureEvent.StartRecordEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.StartRecordEvent.class);
                // Nothing in onEvent catches exceptions, so a failure in parsing or in a handler
                // propagates to whoever called onEvent.
                onStartRecord(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_PAUSERECORD) {
                LuaCaptureEvent.PauseRecordEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.PauseRecordEvent.class);
                onPauseRecord(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_SPEEDBAR) {
                LuaCaptureEvent.SpeedBarEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.SpeedBarEvent.class);
                onSpeedBar(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_COUNTDOWN) {
                LuaCaptureEvent.CountDownEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.CountDownEvent.class);
                onCountDown(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_FLAHLiGHT) {
                LuaCaptureEvent.FlashLightEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.FlashLightEvent.class);
                // Handler names differ from the constant names, for example FLAHLiGHT maps to
                // onFlashLight. When adding a branch, match on the payload type.
                onFlashLight(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_CAPTUREBTN) {
                LuaCaptureEvent.CaptureBtnEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.CaptureBtnEvent.class);
                onCaptureBtn(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_CAMERA) {
                LuaCaptureEvent.CameraEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.CameraEvent.class);
                onCamera(e);
            } else if (event.event == LuaCaptureEvent.GAPTURE_TOUCH) {
                LuaCaptureEvent.TouchEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.TouchEvent.class);
                // GAPTURE_TOUCH (1008) is routed to onTouchAble.
                onTouchAble(e);
            } else if (event.event == LuaCaptureEvent.CAPTURE_FOCUS) {
                LuaCaptureEvent.FocusEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.FocusEvent.class);
                // CAPTURE_FOCUS (1009) is routed to onFocusAble.
                onFocusAble(e);
            } else if (event.event == LuaCaptureEvent.CAPTURE_MUSICBTN) {
                LuaCaptureEvent.MusicBtnEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.MusicBtnEvent.class);
                onMusicBtnAble(e);
            } else if (event.event == LuaCaptureEvent.CAPTURE_PREVIEWBTN) {
                LuaCaptureEvent.PreviewBtnEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.PreviewBtnEvent.class);
                // CAPTURE_PREVIEWBTN (1011) is routed to onPreviewBtnAble.
                onPreviewBtnAble(e);
            } else if (event.event == LuaCaptureEvent.CAPTURE_MAXTIME) {
                LuaCaptureEvent.CaptureMaxTimeEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.CaptureMaxTimeEvent.class);
                // CAPTURE_MAXTIME (1012) is routed to onCaptureMaxTime.
                onCaptureMaxTime(e);
            } else if (event.event == LuaCaptureEvent.CAPTURE_FILTER) {
                LuaCaptureEvent.FilterEvent e = JsonParser.fromJson(luaConfig,
                    LuaCaptureEvent.FilterEvent.class);
                // onFilter is declared public while the other handlers are protected, so code in
                // any package can call it directly with a FilterEvent.
                onFilter(e);
            }
        }
    }

    /**
     * lua控制是否交互
     */
    protected abstract void onTouchAble(LuaCaptureEvent.TouchEvent e);

    /**
     * lua控制是否聚焦
     */
    protected abstract void onFocusAble(LuaCaptureEvent.FocusEvent e);

    /**
     * lua控制音乐按钮是否可点击
     */
    protected abstract void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent e);

    /**
     * lua控制预览按钮是否可点击
     */
    protected abstract void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent e);

    /**
     * lua控制前置后置摄像头
     */
    protected abstract void onCamera(LuaCaptureEvent.CameraEvent e);

    /**
     * lua控制拍摄时间(最大时长控制，还是自动剪辑视频)
     */
    protected abstract void onCaptureMaxTime(LuaCaptureEvent
        .CaptureMaxTimeEvent e);

    /**
     * 滤镜开关
     */
    public abstract void onFilter(LuaCaptureEvent.FilterEvent e);

    /**
     * lua控制暂停录制
     */
    protected abstract void onPauseRecord(LuaCaptureEvent.PauseRecordEvent e);

    /**
     * lua控制开始录制
     */
    protected abstract void onStartRecord(LuaCaptureEvent.StartRecordEvent e);

    /**
     * lua控制视频暂停时候的进度条
     */
    protected abstract void onSpeedBar(LuaCaptureEvent.SpeedBarEvent e);

    /**
     * lua控制倒计时
     */
    protected abstract void onCountDown(LuaCaptureEvent.CountDownEvent e);

    /**
     * lua控制闪光灯
     */
    protected abstract void onFlashLight(LuaCaptureEvent.FlashLightEvent e);

    /**
     * lua控制拍摄按钮是否可点击
     */
    protected abstract void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent e);

}
