package com.bi.baseapi.alert;

public class FuncAlertEvent extends AlertEvent {
    /**
     * Function areas an alert can refer to.
     */
    public enum UgcFunction {
        RECORD_VIDEO,       // 录制视频
        PLAY_VIDEO,         // 播放视频
        PRIVATE_MSG,        // 私信
        UPLOAD_VIDEO,       // 上传视频及封面
        EDIT_VIDEO,         // 编辑视频
        RECORD_AUDIO,       // 录制音频
        UPLOAD_LOG          // 上传崩溃日志


    }
}
