/*
 * Plays a local video and lets the user pick a time window on a two-thumb seek bar and, depending
 * on the crop type, a rectangle over the picture. It then either returns the chosen times or hands
 * the job to a cropper and returns the output path. validateArguments binds the views that
 * initViews (which reads the CropConfig) and initData (which sets up the handler and player
 * listeners) use. onResume loads metadata once, and that load sizes the views, builds the
 * thumbnails and starts playback. The cropping flag blocks a second crop until the cropper reports
 * back on the UI thread.
 */
package com.duowan.bi.videocropper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bi.baseui.dialog.VeLoadingDialog;
import com.bytedance.bdtracker.VideoCropSession;
import com.bytedance.bdtracker.VideoCropMetadataTask;
import com.bytedance.bdtracker.VideoCropMetadata;
import com.bytedance.bdtracker.VideoFrameExtractor;
import com.duowan.bi.videocropper.view.ClipView;
import com.duowan.bi.view.HorizontalListView;
import com.duowan.bi.videocropper.view.VideoSliceSeekBar;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.player.widget.MediaPlayerListener;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.bi.videocropper.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

import org.jetbrains.annotations.NotNull;

public class VideoCropActivity extends VCBaseActivity
        implements View.OnClickListener, VideoSliceSeekBar.SeekBarChangeListener,
        MyVideoCropper.Listener, VideoCropSession.ProgressListener {

    /**
     * what code of the looping message; scheduleSeekTick posts it, and both scheduleSeekTick and
     * cancelSeekTick remove pending ones.
     */
    private static final int MSG_SEEK_TICK = 3;

    /**
     * Intent extra key that carries the serialized CropConfig into the screen; initViews reads it
     * back.
     */
    public static final String CONFIG = "CONFIG";
    /**
     * Key in the result intent that holds the output file path after a successful crop.
     */
    public static final String OUTPUT_VIDEO_PATH = "OUTPUT_VIDEO_PATH";

    public static final String TAG = "VideoCropActivity";

    /**
     * 裁剪的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropType {
    }

    private TextView trimTextView;
    private ClipView clipView;

    private BaseVideoView videoPlayer;
    /**
     * Package-private so CancelCropListener can cancel it; it is null until the first encoding
     * crop creates it in startCrop, and that instance is reused afterwards.
     */
    MyVideoCropper videoCropper;

    /**
     * Kept after initViews because onMetadataReady reads the start time from it.
     */
    private CropConfig cropConfig;

    private TextView sliderTimeText;
    private VideoSliceSeekBar sliceSeekBar;
    private HorizontalListView thumbnailList;
    private VideoThumbnailAdapter thumbnailAdapter;

    private String inputPath;
    private String outputPath;

    /** 需要裁剪的视频宽度 */
    private int outputWidth;
    /** 需要裁剪的视频高度 */
    private int outputHeight;
    /** 是否固定裁剪时长 */
    private boolean limitDuration;
    /** 是否需要裁切 */
    private boolean cropEnabled;
    /** 输出时长(毫秒) */
    private long outputDurationMs;
    /** 输出视频码率 */
    private int outputBitrate;

    /** 视频原始宽度 */
    private float videoWidth;
    /** 视频原始高度 */
    private float videoHeight;
    /** 视频原始时长 */
    private int videoDurationMs;
    /** 当前seek进度对应的起始时长点(毫秒) */
    private int clipStartMs;
    /** 当前seek进度对应的结束时长点(毫秒) */
    private int clipEndMs;

    /** 是否正在压制 */
    boolean cropping;

    /** 裁剪的类型 */
    private int cropType;
    /** 是否固定进度区域 */
    private boolean fixProgress;

    private View backView;

    /**
     * Created in initData; scheduleSeekTick and cancelSeekTick dereference it, so they must not
     * run before initData.
     */
    private Handler handler;

    private AlertDialog alertDialog;
    private VeLoadingDialog loadingDialog;
    /**
     * Non-null only while a metadata load is running; onResume checks it together with videoWidth
     * to avoid starting a second load.
     */
    private VideoCropMetadataTask metadataTask;
    private VideoFrameExtractor frameExtractor;


    /**
     * Player message code 4 seeks to the clip start, starts playback and arms the loop timer,
     * while code 6 re-arms the timer only if the player is playing.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The SoftReference lets the activity be released; the handler checks for a cleared
        // reference and for a finishing activity before acting.
        handler = new WeakActivityHandler(new SoftReference<>(this));
        trimTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        videoPlayer.setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void notify(Message message) {
                switch (message.what) {
                    case 4:
                        if (videoPlayer != null) {
                            if (clipStartMs >= 0) {
                                videoPlayer.seekTo(clipStartMs);
                                videoPlayer.start();
                                // The delay is the clip length, e.g. a start of 2000 and an end of
                                // 7000 ms give a tick after 5000 ms, which seeks back to the
                                // start.
                                scheduleSeekTick(clipEndMs - clipStartMs);
                            }
                        }
                        break;
                    case 6:
                        if (videoPlayer != null && videoPlayer.isPlaying()) {
                            scheduleSeekTick(clipEndMs - clipStartMs);
                        }
                        break;
                }
            }
        });
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: " + what + "," + extra);
                return false;
            }
        });
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (videoPlayer != null) {
                    videoPlayer.start();
                    scheduleSeekTick(clipEndMs - clipStartMs);
                }
            }
        });
    }

    private void cancelSeekTick() {
        handler.removeMessages(MSG_SEEK_TICK);
    }

    @Override
    public boolean validateArguments(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.vc_activity_video_crop);

        clipView = findViewById(R.id.clip_view);
        videoPlayer = findViewById(R.id.video_player);
        trimTextView = findViewById(R.id.trim_tv);
        sliderTimeText = findViewById(R.id.slider_time);
        thumbnailList = findViewById(R.id.video_tailor_image_list);
        sliceSeekBar = findViewById(R.id.slice_seek_bar);
        sliceSeekBar.setSeekBarChangeListener(this);
        backView = findViewById(R.id.back_iv);
        clipView.setClipStrokeColor(0xFFFFFFFF);

        return true;
    }

    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Hides rather than dismisses, because showCropLoading reuses the same dialog instance.
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    private void pauseVideo() {
        cancelSeekTick();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Package-private so CancelCropListener can restart preview after a cancel; onError and a
     * failed onFinished also call it.
     */
    final void resumePlayback() {
        if (videoPlayer != null) {
            videoPlayer.start();
            scheduleSeekTick(videoPlayer.getCurrentVideoPostion() - clipEndMs);
        }
    }

    private void pauseAndCancelTicks() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            cancelSeekTick();
        }
    }

    /**
     * Skipped while a crop runs, so returning to the screen does not restart preview under the
     * loading dialog.
     */
    private void resumeIfNotCropping() {
        if (!cropping) {
            if (videoPlayer != null) {
                videoPlayer.start();
                scheduleSeekTick(videoPlayer.getCurrentVideoPostion() - clipEndMs);
            }
        }
    }

    private void playVideo() {
        // Any exception from setting the source or starting playback is logged and shown as a
        // toast, and the screen stays open.
        try {
            videoPlayer.setVideoPath(inputPath);
            videoPlayer.start();
        } catch (Exception e) {
            tv.athena.klog.api.KLog.errorWithCause(TAG, "playVideo error", e);
            showToastRes(R.string.video_crop_ex_video_player_error);
        }
    }

    @Override
    public void onError(final int errCode, final String errDesc) {
        // Posted to the UI thread because it changes the cropping flag, dialogs and playback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropping = false;
                showToastText(getString(R.string.video_crop_ex_crop_fail) + ":" + errCode + ", " + errDesc);

                dismissAlertDialog();
                dismissLoading();
                resumePlayback();
            }
        });
    }

    @Override
    public void onInfo(int resultCode, String resultMsg) {

    }

    /**
     * 开始裁剪或拆条
     */
    private void startCrop() {
        // A tap while a job is running only shows a toast.
        if (cropping) {
            showToastRes(R.string.video_crop_ing_tips);
            return;
        }

        // With no crop type set, nothing is encoded: the window is returned in ms under
        // clip_start_time and clip_end_time.
        if (!cropEnabled) {
            Intent data = new Intent();
            data.putExtra("clip_start_time", clipStartMs);
            data.putExtra("clip_end_time", clipEndMs);
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        // Below 50 from getAvailableSpaceMb, a blocking dialog is shown and no job starts.
        long avail = DensityUtils.getAvailableSpaceMb(this);
        if (avail < 50L) {
            showNotEnoughSpace();
            return;
        }

        // A zero size means metadata or layout is not ready, and the scale below would divide by a
        // zero view width.
        if (videoWidth == 0 || videoHeight == 0 ||
                videoPlayer.getWidth() == 0 || videoPlayer.getHeight() == 0) {
            showToastRes(R.string.video_crop_param_error);
            return;
        }

        // The parent directory is created if needed and must be writable; these checks come before
        // the flag is set, so a failure leaves no job marked as running.
        File outputFile = new File(outputPath);
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }

        if (!outputFile.getParentFile().canWrite()) {
            showToastRes(R.string.video_crop_ex_video_path_invalid);
            return;
        }

        // Set before the cropper starts, so further taps and onResume treat the job as running.
        cropping = true;

        if (videoCropper == null) {
            videoCropper = new MyVideoCropper();
            videoCropper.setListener(this);
        }

        tv.athena.klog.api.KLog.c(TAG, "ffmpeg startTime: " + clipStartMs + ", endTime:" + clipEndMs);

        if (cropEnabled) {
            // Maps the rectangle from view pixels to video pixels using only the width ratio,
            // which holds because layoutVideoAndClip keeps the view at the video's aspect ratio.
            // For example, a 1920-wide video in a 960-wide view gives a scale of 2, so a 400x300
            // rectangle at (100,50) becomes 800x600 at (200,100).
            Rect clipRect = clipView.getClipRect();
            float widthScale = videoWidth / videoPlayer.getWidth();
            int x = (int) (clipRect.left * widthScale);
            int y = (int) (clipRect.top * widthScale);
            int width = (int) (clipRect.width() * widthScale);
            int height = (int) (clipRect.height() * widthScale);
            Rect outRect = new Rect(x, y, x + width, y + height);
            int outputWidth = width;
            int outputHeight = height;
            // Types 1 and 3 encode at the configured output size; other types use the cropped size
            // made even, e.g. 801x601 becomes 800x600.
            if (cropType == 1 || cropType == 3) {
                outputWidth = this.outputWidth;
                outputHeight = this.outputHeight;
            } else {
                if (width % 2 == 1) {
                    outputWidth = width - 1;
                }
                if (height % 2 == 1) {
                    outputHeight = height - 1;
                }
            }

            // Times are passed in seconds as floats, e.g. a window of 2500..7500 ms gives a start
            // of 2.5 and a length of 5.0.
            if (limitDuration) {
                videoCropper.cropSegment(inputPath, clipStartMs / 1000.0f, (clipEndMs - clipStartMs) / 1000.0f,
                        outRect, outputWidth, outputHeight, outputBitrate, outputPath);
            } else {
                videoCropper.cropVideo(inputPath, outRect, this.outputWidth, this.outputHeight,
                        outputBitrate, outputPath);
            }
        } else {
            videoCropper.trimVideo(inputPath, clipStartMs / 1000, (clipEndMs - clipStartMs) / 1000,
                    outputBitrate, outputPath);
        }

        // Shows the loading dialog and pauses preview; the result arrives through onFinished or
        // onError.
        showCropLoading();
    }


    /**
     * 布局剪裁区域ClipView以及播放器VideoView
     */
    private void layoutVideoAndClip() {
        // Fits the player to the parent's width for landscape video, or to its height otherwise,
        // keeping the aspect ratio; the clip view gets the same size and centering. For example,
        // 1920x1080 in a 1080-wide parent becomes 1080x607. The parent must already be measured.
        RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // The clip view gets new params, while the player's existing params object is edited in
        // place.
        RelativeLayout.LayoutParams clipViewParams = new RelativeLayout.LayoutParams(videoViewParams.width, videoViewParams.height);

        boolean isLandscape = videoWidth > videoHeight;

        // 横屏
        if (isLandscape) {
            videoViewParams.width = ((ViewGroup) videoPlayer.getParent()).getWidth();
            videoViewParams.height = (int) (videoHeight * videoViewParams.width / videoWidth);
            clipViewParams.width = videoViewParams.width;
            clipViewParams.height = videoViewParams.height;
            clipViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            videoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            videoViewParams.height = ((ViewGroup) videoPlayer.getParent()).getHeight();
            videoViewParams.width = (int) (videoWidth * videoViewParams.height / videoHeight);
            clipViewParams.width = videoViewParams.width;
            clipViewParams.height = videoViewParams.height;
            clipViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        videoPlayer.setLayoutParams(videoViewParams);
        clipView.setLayoutParams(clipViewParams);

        // 剪裁区域
        if (cropEnabled == false) {
            clipView.setVisibility(View.GONE);
        } else {
            // Type 1 sets the frame's aspect from the output size, or from the full video when
            // that size is unset, made even and converted to view pixels. This also rewrites the
            // fields that startCrop later uses. For example, a 1280x720 output on a 1920-wide
            // video shown 1080 wide gives a scale of 0.5625 and a ratio of 720x405.
            if (cropType == 1) {
                if (outputWidth <= 0 || outputHeight <= 0) {
                    outputWidth = (int) videoWidth;
                    outputHeight = (int) videoHeight;
                }

                if (outputWidth % 2 == 1) {
                    outputWidth = outputWidth - 1;
                }

                if (outputHeight % 2 == 1) {
                    outputHeight = outputHeight - 1;
                }

                // scale the output size from video pixels to view pixels
                float playerScale = clipViewParams.width / videoWidth;
                int clipWidth = (int) (outputWidth * playerScale);
                int clipHeight = (int) (outputHeight * playerScale);
                clipView.setRatio(clipWidth, clipHeight);
                clipView.setRatioMode(0);
            } else if (cropType == 3 || cropType == 2) {
                // Types 2 and 3 pass the output size directly in ratio mode 1; any other non-zero
                // type uses mode 2.
                clipView.setRatio(outputWidth, outputHeight);
                clipView.setRatioMode(1);
            } else {
                clipView.setRatioMode(2);
            }
        }
    }

    /**
     * Removing pending ticks first keeps at most one pending, so each call replaces the previous
     * timer.
     */
    private void scheduleSeekTick(long delay) {
        handler.removeMessages(MSG_SEEK_TICK);
        handler.sendEmptyMessageDelayed(MSG_SEEK_TICK, delay);

    }

    /**
     * Loops only while the player is playing, so a late tick does not restart a paused preview.
     */
    private void restartFromStart() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.seekTo(clipStartMs);
            videoPlayer.start();
        }
    }

    /**
     * Confirming finishes the screen without setting a result; the negative button just closes the
     * dialog.
     */
    private void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.video_crop_exit_tips)
                .setPositiveButton(R.string.video_crop_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.video_crop_exit_cancel, null).show();
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    private void showNotEnoughSpace() {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.video_crop_not_enough_space_tips)).
                setPositiveButton(R.string.video_crop_permission_ok, null).
                show();
    }

    /**
     * The dialog is created once and reused; pauseVideo also cancels any pending loop tick.
     */
    private void showCropLoading() {
        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setOnHideListener(new VeLoadingDialog.OnHideListener() {
                @Override
                public void onHide(@NotNull VeLoadingDialog dialog) {

                }
            });

        }
        loadingDialog.show2(this, "crop video loading progress");
        pauseVideo();
    }

    /**
     * Success requires the output file to exist; then progress 100 is logged, the dialogs close,
     * and the path is returned with RESULT_OK.
     */
    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing file is treated as a failed crop, so the screen becomes usable again.
                if (outputPath == null || !new File(outputPath).exists()) {
                    cropping = false;
                    showToastText(getString(R.string.video_crop_ex_crop_fail));
                    dismissAlertDialog();
                    dismissLoading();
                    resumePlayback();
                } else {
                    cropping = false;
                    onProgress(100);
                    dismissAlertDialog();
                    dismissLoading();

                    Intent data = new Intent();
                    data.putExtra(OUTPUT_VIDEO_PATH, outputPath);
                    setResult(RESULT_OK, data);

                    finish();
                }
            }
        });
    }

    /**
     * Progress is only logged; nothing on screen shows it.
     */
    @Override
    public void onProgress(float progress) {
        Log.e(TAG, "Cropper progress: " + progress);
    }

    /**
     * Session progress listener; offset and time are ignored, and only the percentage is
     * forwarded.
     */
    @Override
    public void onCropProgress(int progress, int cropOffset, int cropTime) {
        onProgress(progress);
    }

    /**
     * Whatever its what code, every message ends in restartFromStart unless the activity is gone
     * or finishing.
     */
    private static class WeakActivityHandler extends Handler {
        SoftReference<VideoCropActivity> activityRef;

        public WeakActivityHandler(SoftReference<VideoCropActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null) return;
            VideoCropActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            // loop playback back to the start of the selected clip
            activity.restartFromStart();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeIfNotCropping();
        // Metadata is loaded once; that load lays out the views and starts playback.
        if (metadataTask == null && videoWidth == 0) {
            extractMetadata(inputPath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAndCancelTicks();
    }

    /**
     * On failure the screen closes. On success the task reference is cleared before
     * onMetadataReady sets videoWidth, so onResume will not load again.
     */
    private void extractMetadata(String path) {
        metadataTask = new VideoCropMetadataTask(new VideoCropMetadataTask.MetadataCallback() {
            @Override
            public void onError(Exception error) {
                tv.athena.klog.api.KLog.errorWithCause(TAG, "onPostError", error);
                metadataTask = null;
                finish();
            }

            @Override
            public void onMetadata(VideoCropMetadata metadata) {
                tv.athena.klog.api.KLog.c(TAG, "onPostResult metadata=%s", metadata.toString());
                metadataTask = null;
                onMetadataReady(metadata);
            }
        });
        metadataTask.execute(path);
    }

    /**
     * Caps the requested duration at the video length and sets the first window from the config
     * start time. For example, a 60 s video with a 15 s output starting at 5 s gives a window of
     * 5000..20000 ms; with fixProgress the bar's minimum gap is 15000/60000 = 0.25 of its range.
     */
    public void onMetadataReady(VideoCropMetadata metadata) {
        tv.athena.klog.api.KLog.c(TAG, "onGetVideoMetaSuccess videoMeta=" + metadata.toString());
        videoWidth = metadata.getWidth();
        videoHeight = metadata.getHeight();

        if (limitDuration) {
            if (outputDurationMs > metadata.durationMs) {
                outputDurationMs = (int) metadata.durationMs;
            }

            videoDurationMs = (int) metadata.durationMs;
            updateSelectedText((int) outputDurationMs);
            if (fixProgress) {
                clipStartMs = (int) cropConfig.getOutputStartTimeMs();
                clipEndMs = (int) outputDurationMs + clipStartMs;
                sliceSeekBar.setProgressMinDiff((float) outputDurationMs / videoDurationMs);
                sliceSeekBar.setFixProgress(true);
            } else {
                clipStartMs = (int) cropConfig.getOutputStartTimeMs();
                clipEndMs = (int) (outputDurationMs + clipStartMs);

                // In free mode the minimum gap is one second, e.g. 1000/60000 ≈ 0.0167 for a 60 s
                // video.
                sliceSeekBar.setProgressMinDiff(1000f / videoDurationMs);
                sliceSeekBar.setProgressRange(0, 1);
                sliceSeekBar.setFixProgress(false);
            }

            // A non-zero start moves the thumbs to the window as fractions of the duration, e.g.
            // 5000/60000 and 20000/60000.
            if (clipStartMs != 0) {
                sliceSeekBar.setProgressRange(clipStartMs * 1f / metadata.durationMs, clipEndMs * 1f / metadata.durationMs);
            }
        } else {
            sliceSeekBar.setVisibility(View.INVISIBLE);
        }

        // A non-positive configured bitrate falls back to the source's bitrate.
        if (outputBitrate <= 0) {
            outputBitrate = (int) metadata.bitrate;
        }

        thumbnailAdapter = new VideoThumbnailAdapter(this, (int) metadata.durationMs, frameExtractor);
        thumbnailList.setAdapter(thumbnailAdapter);

        // Layout needs the video size set above, and playback starts last.
        layoutVideoAndClip();
        playVideo();
    }

    @Override
    public void onClick(View v) {
        if (trimTextView == v) {
            // 裁切或拆条
            if (!cropEnabled && !limitDuration) {
                finish();
            } else {
                // The loop timer is stopped first, so no seek fires while the crop starts.
                cancelSeekTick();
                startCrop();
            }
        } else if (backView == v) {
            showExitConfirm();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the loop timer, the player, any cropper job and a metadata load that is still
        // running.
        super.onDestroy();
        cancelSeekTick();
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }

        if (null != videoCropper) {
            videoCropper.cancel();
            videoCropper.release();
        }

        if (metadataTask != null && !metadataTask.isCancelled()) {
            metadataTask.cancel(true);
        }
    }

    /**
     * Converts thumb positions to ms by their share of getMaxProgress, then caps the window at
     * outputDurationMs. For example, thumbs at 10 and 50 of 100 on a 60 s video give 6000..30000
     * ms, which a 15 s limit caps to 6000..21000.
     */
    @Override
    public void onProgressChanged(float leftValue, float rightValue, int action) {
        clipStartMs = (int) (leftValue / sliceSeekBar.getMaxProgress() * videoDurationMs);
        clipEndMs = (int) (rightValue / sliceSeekBar.getMaxProgress() * videoDurationMs);

        Log.e("HHHH", "onSeekBarValueChanged.mStartPositionMs" + clipStartMs);

        if (clipEndMs - clipStartMs > outputDurationMs) {
            Log.e(TAG, "ffmpeg onSeekBarValueChanged 调整 startTime: " + clipStartMs + ", endTime:" + clipEndMs + ", output:" + outputDurationMs);
            clipEndMs = (int) (clipStartMs + outputDurationMs);
        }
        updateSelectedText(Math.round(clipEndMs - clipStartMs));
    }

    /**
     * Playback jumps to the new start only when dragging ends (status NONE), not on every move.
     */
    @Override
    public void onStatusChanged(VideoSliceSeekBar.DraggingStatus status) {
        if (status == VideoSliceSeekBar.DraggingStatus.NONE) {
            Log.e("HHHH", "onSeekBarThumbTouchUp.mStartPositionMs" + clipStartMs);
            videoPlayer.seekTo(clipStartMs);
            videoPlayer.start();
        }
    }

    /**
     * Caps the value at the video length, drops the ms remainder and shows minutes and seconds,
     * omitting zero parts but keeping seconds when both are zero. For example, 75500 ms shows 1
     * min 15 s and 400 ms shows 0 s.
     */
    private void updateSelectedText(int selectedDuration) {
        int selectedSeconds = (selectedDuration > videoDurationMs ? videoDurationMs : selectedDuration) / 1000;
        int minutes = selectedSeconds / 60;
        int seconds = selectedSeconds % 60;
        String text = getString(R.string.video_crop_ex_had_select);
        if (minutes > 0) {
            text += minutes + getString(R.string.video_crop_ex_min);
        }

        if (seconds > 0 || (minutes == 0 && seconds == 0)) {
            text += seconds + getString(R.string.video_crop_ex_second);
        }

        sliderTimeText.setText(text);
    }

    /**
     * The caller receives the result with the given request code; on success it carries
     * OUTPUT_VIDEO_PATH or the clip times.
     */
    static void startCropActivity(Activity activity, CropConfig cropConfig, int code) {
        Intent intent = new Intent(activity, VideoCropActivity.class);
        intent.putExtra(VideoCropActivity.CONFIG, cropConfig);
        activity.startActivityForResult(intent, code);
    }

    static void startCropActivity(Fragment fragment, CropConfig cropConfig, int code) {
        Intent intent = new Intent(fragment.getContext(), VideoCropActivity.class);
        intent.putExtra(VideoCropActivity.CONFIG, cropConfig);
        fragment.startActivityForResult(intent, code);
    }


    /**
     * Reads every setting from the CropConfig extra and finishes with a toast when the extra is
     * missing, the input file does not exist, or the output duration is not positive. It uses
     * clipView, so the views must already be bound.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        Intent data = getIntent();
        CropConfig cropConfig = (data == null ? null : (CropConfig) data.getSerializableExtra(CONFIG));
        if (cropConfig == null) {
            showToastRes(R.string.video_crop_ex_param_error);
            finish();
            return;
        }

        this.cropConfig = cropConfig;
        inputPath = cropConfig.getInputVideoPath();
        outputDurationMs = cropConfig.getOutputVideoDurationMs();
        outputWidth = cropConfig.getOutputVideoWidth();
        outputHeight = cropConfig.getOutputVideoHeight();
        cropType = cropConfig.getCropType();
        outputBitrate = cropConfig.getOutputBitrate();
        outputPath = cropConfig.getOutputVideoPath();
        fixProgress = cropConfig.isFixProgress();

        if (inputPath == null || !new File(inputPath).exists()) {
            showToastText(String.format(getString(R.string.video_crop_ex_video_no_find), inputPath));
            finish();
            return;
        }

        limitDuration = outputDurationMs > 0;

        if (!limitDuration) {
            showToastRes(R.string.video_crop_ex_all_params_error);
            finish();
            return;
        }

        // A crop type of 0 disables the rectangle, and the trim button then returns only the
        // chosen times.
        cropEnabled = cropType != 0;

        if (!cropEnabled) {
            clipView.setVisibility(View.GONE);
        }

        // The extractor is bound to the input here and handed to the thumbnail adapter once
        // metadata arrives.
        frameExtractor = new VideoFrameExtractor();
        frameExtractor.setVideoPath(inputPath);
    }
}
