/*
 * Defines the integer codes for capture-screen commands sent from Lua, and one payload class for
 * each command. LuaCaptureEventListener checks a code against the LUACAPTUREMINEVENT to
 * LUACAPTUREMAXEVENT band, picks the payload class paired with that code and fills it from the
 * JSON config. The capture codes sit in 1001–2000, which does not overlap the 0–1000 band used by
 * LuaGameEvent. Payload fields are public and mutable, and each starts from the value set here.
 */
package com.bi.minivideo.main.camera.record.lua.capture;

import com.bi.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

@DontProguardClass
public class LuaCaptureEvent {

    /**
     * Lower bound of the capture band, equal to GAPTURE_STARTRECORD; the listener's test is
     * inclusive, so 1001 itself is accepted.
     */
    public static final int LUACAPTUREMINEVENT = 1001;

    /**
     * 进度条恢复开始录制操作（0）
     */
    public static final int GAPTURE_STARTRECORD = 1001;
    /**
     * 暂停录制操作
     */
    public static final int GAPTURE_PAUSERECORD = 1002;
    /**
     * 进度条操作
     */
    public static final int GAPTURE_SPEEDBAR = 1003;
    /**
     * 倒计时操作
     */
    public static final int GAPTURE_COUNTDOWN = 1004;
    /**
     * 闪光灯操作
     */
    public static final int GAPTURE_FLAHLiGHT = 1005;
    /**
     * 拍摄按钮设置
     */
    public static final int GAPTURE_CAPTUREBTN = 1006;
    /**
     * 翻转摄像头
     */
    public static final int GAPTURE_CAMERA = 1007;
    /**
     * 是否允许交互
     */
    public static final int GAPTURE_TOUCH = 1008;
    /**
     * 点击聚焦允许不允许
     */
    public static final int CAPTURE_FOCUS = 1009;
    /**
     * 音乐icon允不允许点击
     */
    public static final int CAPTURE_MUSICBTN = 1010;
    /**
     * 预览按钮允不允许点击
     */
    public static final int CAPTURE_PREVIEWBTN = 1011;
    /**
     * 拍摄时长控制(最大时长控制，还是自动剪辑视频)
     */
    public static final int CAPTURE_MAXTIME = 1012;
    /**
     * 滤镜开关
     */
    public static final int CAPTURE_FILTER = 1013;

    /**
     * 速度选择改变，通知lua
     */
    public static final int CAPTURE_ONSPEEDCHANGE = 1999;
    /**
     * Inclusive upper bound. A code added between 1014 and 2000 passes the range test but reaches
     * no handler until the listener gets a matching branch.
     */
    public static final int LUACAPTUREMAXEVENT = 2000;

    /**
     * Has no fields; the code alone drives onStartRecord, so the JSON content does not matter.
     */
    @DontProguardClass
    public static final class StartRecordEvent extends LuaEvent {
    }

    /**
     * Has no fields, like StartRecordEvent; only the code matters.
     */
    @DontProguardClass
    public static final class PauseRecordEvent extends LuaEvent {
    }

    /**
     * Defaults are negative so they differ from any real value a handler could get, such as
     * visibility 0 or position 0 ms.
     */
    @DontProguardClass
    public static final class SpeedBarEvent extends LuaEvent {
        /**
         * 是否显示，-1不处理
         */
        public int visible = -1;

        /**
         * 设置进度，这里传进来的应该是视频的毫秒
         */
        public int setIndex = -99;

        /**
         * 设置上面速度选择时间段的不可用，倍速如 50%,75%,150%,200%
         */
        public ArrayList<Integer> disableIndex;
    }

    /**
     * setIndex starts at 0 seconds.
     */
    @DontProguardClass
    public static final class CountDownEvent extends LuaEvent {
        public int setIndex = 0;//表示多少秒
    }

    @DontProguardClass
    public static final class FlashLightEvent extends LuaEvent {
        public int open = 0;//0表示关，1表示开，2表示不变，3表示自动
    }

    @DontProguardClass
    public static final class CaptureBtnEvent extends LuaEvent {
        public int clickable = 0;//0表示可点击，1表示不可点击
        public String hint = "";//表示不可点击时候的提示
    }

    @DontProguardClass
    public static final class CameraEvent extends LuaEvent {
        public int position = 0;//0表示前置，1表示后置
    }

    @DontProguardClass
    public static final class TouchEvent extends LuaEvent {
        public int enable = 0;//0表示可以交互,1表示不可交互
    }

    @DontProguardClass
    public static final class FocusEvent extends LuaEvent {
        public int enable = 0;//0表示可以(默认)，1表示不可以
    }

    @DontProguardClass
    public static final class MusicBtnEvent extends LuaEvent {
        public int enable = 0;//0表示可以(默认)，1表示不可点击此按钮
    }

    @DontProguardClass
    public static final class PreviewBtnEvent extends LuaEvent {
        public int enable = 0;//0表示可以(默认)，1表示不可点击此按钮
    }

    /**
     * Both fields start at -1, so a handler can tell an unset limit from a real duration such as
     * 15000.
     */
    @DontProguardClass
    public static final class CaptureMaxTimeEvent extends LuaEvent {
        public int enable = -1;// 没有时间要求
        public int setIndex = -1;// 有时间要求,设置最大时长
    }

    /**
     * enable and setIndex both start at -1, which is neither of the two enable modes listed.
     */
    @DontProguardClass
    public static final class FilterEvent extends LuaEvent {
        public int enable = -1;// 1:切换lua文件开启滤镜, 0:开启默认滤镜
        public int setIndex = -1;// 设置滤镜的档位
    }

    /**
     * Payload for CAPTURE_ONSPEEDCHANGE. LuaCaptureEventListener has no branch for 1999, so that
     * dispatcher never builds this class.
     */
    @DontProguardClass
    public static final class OnSpeedChangeEvent extends LuaEvent {
        public int setIndex = 0;//选择第几个 0123
    }
}
