package com.bi.baseapi.alert;

/**
 * Base for alert reports; subclasses set eventType and errorType.
 */
public abstract class AlertEvent {
    public String desc;
    protected AlertEventType eventType;
    protected AlertEventErrorType errorType;

    @Override
    public String toString() {
        // Reports "null" if eventType or errorType is still null. Ordinals shift if
        // enum constants are reordered.
        return "mAlertEventType:" + (eventType == null ? "null" : String.valueOf(eventType.ordinal()))
                + ", mAlertEventErrorType:" + (errorType == null ? "null" : String.valueOf(errorType.ordinal()))
                + ", mAlertEventDesc:" + desc;
    }


    public enum AlertEventType {
        PROTOCOL,
        FUNCTION
    }

    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK,          //协议请求网络没响应
        PROTOCOL_RESULT_ABNORMAL,  //协议post到了，但服务器没有回,or解析异常

        UPLOAD_VIDEO_FAIL,         //录制上传视频失败
        UPLOAD_LOG_FAIL,           //日志文件上传失败
        TRANS_CODE_FAIL,           //转码失败
        RECORD_VIDEO_FAIL,         //录制异常
        PLAY_VIDEO_FAIL,           //播放异常
        EDIT_VIDEO_FAIL,           //编辑异常
        RECORD_AUDIO_FAIL,         //录制音频异常

        DOWNLOAD_MUSIC_FAIL,       //下载音乐失败
        TRANSCODE_VIDEO_STATISTIC,  //视频转码统计
        SEND_PM_FAIL,               //发送消息失败
        SYNC_PM_FAIL,                //消息同步失败
        PM_BLOCK_SOMEONE_FAIL,        //消息黑名单拉黑别人失败
        PM_UPDATE_SWITCH_FAIL,        //消息黑名单消息开关失败
        PM_QUERY_BLOCK_FAIL,           //消息黑名单查询黑名单失败
        PM_QUERY_MASTER_BLOCK_FAIL     //消息黑名单查询他人把我拉黑失败
    }


}
