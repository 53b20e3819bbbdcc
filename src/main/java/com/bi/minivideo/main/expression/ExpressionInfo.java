/*
 * Holds one sticker item as filled by requestExpressionList and kept through Serializable and
 * Gson. downloadState starts as not downloaded and is set to downloaded by the cache check or
 * after unpacking. On an unpack failure it is set back to not downloaded. filePath points at the
 * unpacked directory once a download call has run.
 */
package com.bi.minivideo.main.expression;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 贴纸表情信息
 */
public class ExpressionInfo implements Serializable {

  /**
   * Values of operationType. Of these, only OPERATION_TYPE_OTHER is tested in ExpressionCoreImpl,
   * where it stops collectStickerFiles after the .conf scan.
   */
  public static final String OPERATION_TYPE_ERROR = "0";
  public static final String OPERATION_TYPE_WITH_VOICE = "1";
  public static final String OPERATION_TYPE_CHANGE_VOICE = "2";
  public static final String OPERATION_TYPE_OTHER = "3";
  public static final String OPERATION_TYPE_GAME = "5";

  /**
   * 未下载
   */
  public static final int STICKER_STATE_UNDOWNLOAD = 1;

  /**
   * 正在下载
   */
  public static final int STICKER_STATE_DOWNLOADING = 2;

  /**
   * 下载完成
   */
  public static final int STICKER_STATE_DOWNLOADED = 3;

  /**
   * 正在处理
   */
  public static final int STICKER_STATE_PROCESSING = 4;

  /**
   * 下载异常
   */
  public static final int STICKER_STATE_DOWNLOAD_ERROR = 5;

  /**
   * 名称
   */
  @SerializedName("mTitle")
  public String mTitle;
  /**
   * 贴纸Id
   */
  @SerializedName("mImgId")
  public String mImgId;
  /**
   * 类目
   */
  @SerializedName("mType")
  public String mType;
  /**
   * 缩略图地址
   */
  @SerializedName("mThumbnailUrl")
  public String mThumbnailUrl;
  /**
   * 下载地址
   */
  @SerializedName("mUrl")
  public String mUrl;
  /**
   * 存储在本地的路径
   */
  @SerializedName("filePath")
  public String filePath;
  /**
   * md5
   */
  @SerializedName("md5")
  public String md5;
  /**
   * expand_json
   */
  @SerializedName("expandJson")
  public String mExpandJson;
  /**
   * 操作类型，见 OPERATION_TYPE_*
   */
  @SerializedName("operationType")
  public String operationType;
  /**
   * tab的tip
   */
  @SerializedName("mTip")
  public String mTip;

  public long chooseTime;

  /**
   * 话题名
   */
  @SerializedName("topicName")
  public String mTopicName;

  /**
   * Read by GameBean.isDeviceSupport when requestExpressionList decides whether to keep an item.
   */
  public ItemExpandJson expandJsonObj;

  /**
   * 资源属性
   */
  @SerializedName("resourceType")
  public String mResourceType;

  /**
   * 贴纸下载进度
   */
  @SerializedName("downloadProgress")
  public int downloadProgress;
  /**
   * 记录贴纸状态
   */
  @SerializedName("downloadState")
  public int downloadState = STICKER_STATE_UNDOWNLOAD;

  /**
   * Chooses by substring of mType, checking EFFECT first: "MUSIC_MAGIC" gives MUSIC_MAGIC,
   * "MUSIC_MAGIC_EFFECT" gives EFFECT, and any other value gives EFFECT. A null mType throws
   * NullPointerException.
   */
  public GroupExpandJson.ExpressionType getEffectType() {
    if (mType.contains("EFFECT")) {
      return GroupExpandJson.ExpressionType.EFFECT;
    } else if (mType.contains("MUSIC_MAGIC")) {
      return GroupExpandJson.ExpressionType.MUSIC_MAGIC;
    } else {
      return GroupExpandJson.ExpressionType.EFFECT;
    }
  }

  /**
   * Leaves out mExpandJson, chooseTime, expandJsonObj and downloadProgress.
   */
  @Override
  public String toString() {
    return "ExpressionInfo{" +
        "mTitle=" + mTitle +
        ", mImgId=" + mImgId +
        ", mType=" + mType +
        ", mThumbnailUrl=" + mThumbnailUrl +
        ", mUrl=" + mUrl +
        ", filePath=" + filePath +
        ", md5=" + md5 +
        ", operationType=" + operationType +
        ", mTip=" + mTip +
        "," +
        "mTopicName=" + mTopicName +
        "," +
        "mResourceType=" + mResourceType +
        ", downloadState=" + downloadState +
        '}';
  }
}
