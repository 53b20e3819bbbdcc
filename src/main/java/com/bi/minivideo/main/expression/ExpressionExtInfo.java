/*
 * Carries what collectStickerFiles found for one sticker: the .conf folder or .ofgame file path,
 * the background music, voice config and example audio paths, and the matching ExpressionInfo.
 */
package com.bi.minivideo.main.expression;

/**
 * 拓展ExpressionInfo用
 */
public class ExpressionExtInfo {

  /**
   * 贴纸的文件路径
   */
  public String filePath;

  public String voicePath;

  public String changeVoicePath;

  public String changeVoiceExPath;

  /**
   * 贴纸的信息体
   */
  public ExpressionInfo expressionInfo;

  @Override
  public String toString() {
    return "ExpressionExtInfo={" +
        "filePath=" + filePath +
        ", voicePath=" + voicePath +
        ", changeVoicePath=" + changeVoicePath +
        ".changeVoiceExPath=" + changeVoiceExPath +
        "}";
  }
}
