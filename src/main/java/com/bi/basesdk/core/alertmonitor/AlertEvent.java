package com.bi.basesdk.core.alertmonitor;

/**
 * toString reports "null" for an eventType or errorType that is not set.
 */
public abstract class AlertEvent {


  protected AlertEventType eventType;
  protected AlertEventErrorType errorType;
  /**
   * 描述信息
   */
  public String eventDesc;

  public enum AlertEventType {
    /**
     * 协议报警类型
     */
    PROTOCOL,
    /**
     * 功能性报警类型
     */
    FUNCTION
  }

  public enum AlertEventErrorType {
    //协议错误：
    /**
     * 协议没ack
     */
    PROTOCOL_NOT_ACK,
    /**协议ack结果异常*/
    PROTOCOL_RESULT_ABNORMAL,
    /**上传视频失败*/
    UPLOAD_VIDEO_FAIL,
    /**上传日志失败*/
    UPLOAD_LOG_FAIL,
    /**转码失败*/
    TRANS_CODE_FAIL,
    /**拍摄视频失败*/
    RECORD_VIDEO_FAIL,
    /**播放视频失败*/
    PLAY_VIDEO_FAIL,
    /**编辑视频失败*/
    EDIT_VIDEO_FAIL,
    /**拍摄音频失败*/
    RECORD_AUDIO_FAIL,
    /**下载音乐失败*/
    DOWNLOAD_MUSIC_FAIL,
    /**视频转码统计事件*/
    TRANSCODE_VIDEO_STATISTIC,
    /**发送私信失败*/
    SEND_PM_FAIL,
    /**私信同步失败*/
    SYNC_PM_FAIL,
    /**私信屏蔽他人失败*/
    PM_BLOCK_SOMEONE_FAIL,
    /**私信开关设置失败*/
    PM_UPDATE_SWITCH_FAIL,
    /**私信查询屏蔽他人列表失败*/
    PM_QUERY_BLOCK_FAIL,
    /**私信查询被他人屏蔽列表失败*/
    PM_QUERY_MASTER_BLOCK_FAIL

  }

  @Override
  public String toString() {
    // This logs ordinals, so reordering either enum changes what gets logged for the same event.
    return "mAlertEventType:" + (eventType == null ? "null" : String.valueOf(eventType.ordinal()))
        + ", mAlertEventErrorType:" + (errorType == null ? "null" : String.valueOf(errorType.ordinal()))
        + ", mAlertEventDesc:" + eventDesc;
  }

}
