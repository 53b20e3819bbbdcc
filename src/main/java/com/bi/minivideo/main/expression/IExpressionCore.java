/*
 * Declares the sticker service that ExpressionCoreImpl implements: catalogue loading, sticker
 * download and unpacking, and stored UI flags. @Keep keeps the interface through code shrinking.
 */
package com.bi.minivideo.main.expression;

import androidx.annotation.Keep;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

import java.util.ArrayList;
import java.util.List;

@Keep
public interface IExpressionCore {

  boolean checkSketchExpression(ExpressionInfo expressionInfo);

  /**
   * Reports a cache hit through onResult, which downloadStickerFile does not do.
   */
  void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, DownloadCallback downloadCallback);

  void decompressAndUseFaceStickerFile(ExpressionInfo expressionInfo);

  void downloadStickerFile(ExpressionInfo expressionInfo, DownloadCallback downloadCallback);

  int getClickPosition();

  String getClickType();

  ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType expressionType);

  String getCurrentMusicPath();

  /**
   * Returns null for a type whose list has not been cached yet.
   */
  List<ExpressionInfo> getExpressionData(String typeId);

  ArrayList<ExpressionTypeInfo> getExpressionType();

  boolean getIsUsingFaceSticker();

  boolean isMusicExpressionForbidden();

  boolean isProcessingSticker();

  boolean isResumeFromDrart();

  boolean isUsingGameExpression();

  boolean isUsingMusicExpression();

  /**
   * Results arrive as posted events rather than as a return value.
   */
  void requestExpressionList(String typeId);

  void reset();

  void restoreSketchExpression(ExpressionInfo expressionInfo);

  void setClickPosition(int position, String type);

  void setCurrentExpression(ExpressionInfo expressionInfo, GroupExpandJson.ExpressionType expressionType);

  void setCurrentMusicPath(String path);

  void setForbidUseMusicExpression(boolean forbid);

  void setIsProcessingSticker(boolean isProcessing);

  void setIsResumeFromDraft(boolean isResumeFromDrart);

  void setIsUsingFaceSticker(boolean usingFaceSticker);

  void setIsUsingGameExpression(boolean usingGameExpression);

  void setIsUsingMusicExpression(boolean usingMusicExpression);

}
