/*
 * Computes aspect-fit crop rectangles and grabs a single frame from a video file.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.yy.bi.videoeditor.bean.VideoTransitionBean;

import tv.athena.klog.api.KLog;

public class VideoUtils {

  /**
   * Returns the centered part of the source that has the destination's aspect ratio, trimming top
   * and bottom or left and right. Example: source 1920x1080 and destination 1000x1000 take the
   * else branch: w = (1920 - 1000*1080/1000) / 2 = 420, giving 420, 0, 1500, 1080, a centered
   * 1080x1080 square.
   */
  public static VideoTransitionBean.GLRect computeFitRect(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
    VideoTransitionBean.GLRect rect;
    float srcRate = srcWidth / srcHeight;
    float dstRate = dstWidth / dstHeight;
    if (srcRate < dstRate) {

      double h = srcHeight - (dstHeight * srcWidth) / dstWidth;
      h /= 2.0;
      rect = new VideoTransitionBean.GLRect(0, h, srcWidth, srcHeight - h);
    } else { // 顶格, 左右留空

      double w = srcWidth - (dstWidth * srcHeight) / dstHeight;
      w /= 2.0;
      rect = new VideoTransitionBean.GLRect(w, 0, srcWidth - w, srcHeight);
    }
    return rect;
  }

  /**
   * Returns null for a null or empty path or on any failure. The finally block releases the
   * retriever on every path, and an exception from that release is logged, not thrown.
   */
  public static Bitmap extractFrame(String videoPath) {
    if (null == videoPath || videoPath.length() <= 0) {
      return null;
    }

    MediaMetadataRetriever retriever = null;
    try {
      retriever = new MediaMetadataRetriever();
      //根据文件路径获取缩略图
      retriever.setDataSource(videoPath);
      Bitmap bitmap = retriever.getFrameAtTime();
      retriever.release();
      return bitmap;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (retriever != null) {
        try {
          retriever.release();
        } catch (Exception ex) {
          KLog.a("VeVideoUtils", ex.toString(), new Object[0]);
        }
      }
    }
  }
}
