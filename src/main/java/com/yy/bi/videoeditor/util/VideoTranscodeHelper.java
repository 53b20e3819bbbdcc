/*
 * Transcodes a video from inputPath to outputPath with an optional time range, crop, target size
 * and audio removal, and offers three ways to run it on the same settings. transcodeObservable
 * runs a MediaTranscoder in hardware or software mode and reports through VeTranscodeCallback.
 * retrySoftTranscode reruns the transcoder in software mode and blocks until it finishes.
 * retryFfmpegTranscode builds an ffmpeg command line from the same fields and runs it
 * synchronously. Builder collects the settings and copies them into a new helper; each transcode
 * method reads the fields when it is called.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Rect;

import com.bytedance.bdtracker.ExportCallback;
import com.bytedance.bdtracker.MediaTranscoder;
import com.yy.mobile.util.VersionUtil;

import java.util.concurrent.CountDownLatch;

import tv.athena.klog.api.KLog;

public class VideoTranscodeHelper {

  private boolean noAudio = false;
  private String inputPath = "";
  private String outputPath = "";
  private Rect cropRect = null;
  private IntSize targetSize = null;
  /**
   * Package-private and false for a helper made with new; Builder sets it to true, and
   * setHardwareEncode can change it afterwards.
   */
  boolean hardwareEncode = false;
  /**
   * -1 in startTime or duration means no time range; retryFfmpegTranscode adds -ss and -t only
   * when neither is -1, while the MediaTranscoder paths pass both values as they are.
   */
  private float startTime = -1;
  private float duration = -1;

  public void setHardwareEncode(boolean hardwareEncode) {
    this.hardwareEncode = hardwareEncode;
  }

  /**
   * Blocks the calling thread until the software transcoder reports onEnd or onError, then
   * releases it and returns true only after onEnd.
   */
  public boolean retrySoftTranscode() {
    KLog.c("VeMediaTranscodeHelper", "tryagainTranscodeSoft(false), audio(" + noAudio + ")");
    MediaTranscoder task = new MediaTranscoder(false);
    task.setAppVersion(VersionUtil.getLocalName(tv.athena.util.RuntimeInfo.getSAppContext()));
    task.setPaths(inputPath, outputPath);
    task.setTimeRange(startTime, duration);
    task.setNoAudio(noAudio);

    if (null != targetSize) {
      task.setSize(targetSize.getWidth(), targetSize.getHeight());
    }
    if (null != cropRect) {
      task.setCrop(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
    }

    // The one-element array lets the anonymous callback store the result; the latch of count 1 is
    // released by whichever of onEnd or onError runs first.
    final boolean[] former_boolean = {false};
    final CountDownLatch latch = new CountDownLatch(1);
    task.setCallback(new ExportCallback() {
      @Override
      public void onEnd() {
        former_boolean[0] = true;
        latch.countDown();
      }

      @Override
      public void onProgress(float progress) {
      }

      @Override
      public void onEvent(int status, String message) {
      }

      @Override
      public void onError(int errCode, String errMessage) {
        KLog.a("VeMediaTranscodeHelper", "secondMediaTranscode type:" + errCode + ", error:" + errMessage);
        former_boolean[0] = false;
        latch.countDown();
      }
    });
    task.start();
    try {
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    task.release();
    return former_boolean[0];
  }

  public void setTimeRange(float startTime, float duration) {
    this.startTime = startTime;
    this.duration = duration;
  }

  public static class Builder {

    private boolean noAudio = false;
    private String inputPath = "";
    private String outputPath = "";
    private Rect cropRect = null;
    private IntSize targetSize = null;
    /**
     * No with-method changes this, so every helper built here starts with hardware encoding.
     */
    private boolean hardwareEncode = true;
    private float startTime = -1;
    private float duration = -1;

    public static Builder create() {
      return new Builder();
    }

    private Builder() {
    }

    public Builder withTimeRange(float startTime, float duration) {
      this.startTime = startTime;
      this.duration = duration;
      return this;
    }

    public Builder withNoAudio(boolean noAudio) {
      this.noAudio = noAudio;
      return this;
    }

    public Builder withPaths(String inputPath, String outputPath) {
      this.inputPath = inputPath;
      this.outputPath = outputPath;
      return this;
    }

    public Builder withCropRect(Rect cropRect) {
      this.cropRect = cropRect;
      return this;
    }

    public Builder withTargetSize(IntSize targetSize) {
      this.targetSize = targetSize;
      return this;
    }

    public VideoTranscodeHelper build() {
      VideoTranscodeHelper helper = new VideoTranscodeHelper();
      helper.setNoAudio(this.noAudio);
      helper.setTimeRange(this.startTime, this.duration);
      helper.setHardwareEncode(this.hardwareEncode);
      helper.setPaths(this.inputPath, this.outputPath);
      // Crop and size are copied only when set, so the helper keeps its null defaults otherwise.
      if (this.cropRect != null) {
        helper.setCropRect(this.cropRect);
      }
      if (this.targetSize != null) {
        helper.setTargetSize(this.targetSize);
      }
      return helper;
    }
  }

  public void setNoAudio(boolean noAudio) {
    this.noAudio = noAudio;
  }

  public void setPaths(String inputPath, String outputPath) {
    this.inputPath = inputPath;
    this.outputPath = outputPath;
  }

  public void setCropRect(Rect cropRect) {
    this.cropRect = cropRect;
  }

  public void setTargetSize(IntSize targetSize) {
    this.targetSize = targetSize;
  }

  /**
   * 使用 ffmpeg 命令裁剪、缩放视频
   */
  public boolean retryFfmpegTranscode() {
    KLog.c("VeMediaTranscodeHelper", "tryagainFFmpeg");
    SyncMediaBase task = new SyncMediaBase();
    StringBuilder ffmpegStr = new StringBuilder();
    ffmpegStr.append("ffmpeg -y ");

    // -ss goes before -i so ffmpeg seeks in the input, and -t near the end limits the output
    // length.
    if (startTime != -1 && duration != -1) {
      ffmpegStr.append("-ss ").append(startTime).append(" ");
    }

    ffmpegStr.append("-i \"").append(inputPath).append("\" ");

    ffmpegStr.append("-profile:v high ");

    if (null != cropRect) {
      ffmpegStr.append("-filter_complex \"crop=")
          .append(cropRect.width()).append(":")
          .append(cropRect.height()).append(":")
          .append(cropRect.left).append(":")
          .append(cropRect.top);
      // With a crop, scale stretches the cropped area to exactly the target size, with no padding.
      if (null != targetSize) {
        ffmpegStr.append(",scale=")
            .append(targetSize.getWidth()).append(":")
            .append(targetSize.getHeight()).append("\" ");
      } else {
        ffmpegStr.append("\" ");
      }
    } else if (null != targetSize) {
      // Without a crop, scale with force_original_aspect_ratio=1 shrinks the video to fit inside
      // the target while keeping its aspect ratio, and pad centers it on a black canvas of the
      // target size.
      ffmpegStr.append("-filter_complex \"scale=")
          .append(targetSize.getWidth()).append(":")
          .append(targetSize.getHeight()).append(":")
          .append("force_original_aspect_ratio=1,")
          .append("pad=")
          .append(targetSize.getWidth()).append(":")
          .append(targetSize.getHeight()).append(":")
          .append("(ow-iw)/2:(oh-ih)/2:")
          .append("color=black\" ");
    }
    ffmpegStr.append("-c:a libfdk_aac -strict -2 ");
    ffmpegStr.append("-vcodec libx264 ");
    if (noAudio) {
      ffmpegStr.append("-an ");
    }
    ffmpegStr.append("-preset ultrafast ");        // 设定编码速度与编码质量
    ffmpegStr.append("-crf 21 ");          // 设定质量阈值 0~51
    ffmpegStr.append("-max_muxing_queue_size 1024 ");

    if (startTime != -1 && duration != -1) {
      ffmpegStr.append("-t ").append(duration).append(" ");
    }

    ffmpegStr.append(outputPath);

    return task.executeCmdSync(ffmpegStr.toString());
  }

  public io.reactivex.Observable<Boolean> transcodeObservable() {
    KLog.c("VeMediaTranscodeHelper", "transcode(" + hardwareEncode + "), audio(" + noAudio + ")");
    // The constructor flag is hardwareEncode itself, so passing false, as in
    // retrySoftTranscode, selects software encoding.
    MediaTranscoder task = new MediaTranscoder(hardwareEncode);

    task.setPaths(inputPath, outputPath);
    task.setTimeRange(startTime, duration);
    task.setNoAudio(noAudio);

    if (null != targetSize) {
      task.setSize(targetSize.getWidth(), targetSize.getHeight());
    }
    if (null != cropRect) {
      task.setCrop(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
    }
    // 转码
    return io.reactivex.Observable.create(emitter -> {
      // The transcoder is configured when transcodeObservable is called but starts only on
      // subscription; each subscription sets a new callback on the same task and starts it again.
      task.setCallback(new VeTranscodeCallback(this, task, emitter));
      task.start();
    });
  }
}
