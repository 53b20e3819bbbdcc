package com.bi.basesdk.core.alertmonitor;

/**
 * 功能性，代码实现的没有异常，但是实际效果不如预期。如轻拍不能及时响应。 拍摄不成功等
 */
public class FuncAlertEvent extends AlertEvent {

  /**
   * 功能类型
   */
  public enum UgcFunction {
    /**录制视频*/
    RECORD_VIDEO,
    /**播放视频*/
    PLAY_VIDEO,
    /**私信*/
    PRIVATE_MSG,
    /**上传视频功能*/
    UPLOAD_VIDEO,
    /**编辑视频的功能*/
    EDIT_VIDEO,
    /**录制音频*/
    RECORD_AUDIO,
    /**上传日志*/
    UPLOAD_LOG
  }
}
