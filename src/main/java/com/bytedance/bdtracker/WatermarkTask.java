/*
 * Overlays a watermark image on a video with an ffmpeg command. prepareWatermark scales the
 * watermark image into watermark_scale.png in the temp cache folder. When the scaler ends, it
 * calls addWatermark with that file. addWatermark formats the command, registers a callback that
 * maps end and error to the listener, and runs executeCmd on a single-thread executor created on
 * first use. Results are posted to WatermarkCallback through AsyncExecutor.postOnMain. release
 * disposes the subscription, releases the scaler and stops the executor.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import com.bi.basesdk.util.AppCacheFileUtil;
import com.dralavo.commonutil.system.RuntimeContext;
import com.zalsaza.mediarecord.MediaBase;
import com.yy.bi.videoeditor.R;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在原来的视频上增加水印效果。
 */
public class WatermarkTask extends MediaBase {
    /**
     * Set by prepareWatermark and read back in the scaler's onEnd as the overlay image path.
     */
    private String scaledPath;
    private ImageScaleTask scaler;

    io.reactivex.disposables.CompositeDisposable subscription;

    private ExecutorService executor;

    /**
     * Tears down in order: the subscription, then the scaler, then the executor, whose shutdownNow
     * interrupts a running command, and finally the base release.
     */
    @Override
    public void release() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        if (scaler != null) {
            scaler.release();
        }

        if (executor != null) {
            executor.shutdownNow();
        }

        super.release();
    }

    private WatermarkCallback listener;

    public void setListener(WatermarkCallback listener) {
        this.listener = listener;
    }

    public interface WatermarkCallback {
        void onComplete();

        void onError(int code, String message);
    }


    /**
     * Reads listener when the runnable runs and skips delivery when none is set.
     */
    private void notifyComplete() {
        AsyncExecutor.postOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    private void prepareWatermark(final String inputPath, File watermarkAsset, final String outputPath) {
        File tempFolder = AppCacheFileUtil.getCacheFolder(AppCacheFileUtil.CacheFileType.TEMP);
        // A missing asset or temp folder ends with the share-failure string as error code 0, and
        // no scaling starts.
        if (watermarkAsset == null || !watermarkAsset.exists() || tempFolder == null || !tempFolder.exists()) {
            notifyError(0, RuntimeContext.getAppContext().getString(R.string.str_share_fail));
            return;
        }

        scaledPath = tempFolder.getAbsolutePath() + File.separator + "watermark_scale.png";
        scaler = new ImageScaleTask();
        //缩放比例40%；
        float scaleFactor = 0.4f;
        scaler.setMediaListener(new MediaCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onExtraInfo(int stage, String message) {

            }

            @Override
            public void onEnd() {
                // Chains into the overlay step only after the scaler reports completion, so ffmpeg
                // is handed the scaled image.
                addWatermark(inputPath, scaledPath, outputPath);
            }

            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }
        });
        scaler.scale(watermarkAsset.getAbsolutePath(), scaleFactor, scaleFactor, scaledPath);
    }

    public void addWatermark(final String inFile, final String waterMark, final String outFile) {
        // The overlay expression main_w-overlay_w:main_h-overlay_h-10 aligns the watermark's right
        // edge with the video's right edge and sets its bottom 10 pixels above the video's bottom.
        final String command = String.format(Locale.getDefault(), "ffmpeg -i %s " +
                "-vf \"movie=%s[watermark];[in][watermark] " +
                "overlay=main_w-overlay_w:main_h-overlay_h-10[out]\" " +
                "%s", inFile, waterMark, outFile);


        Log.e("AddWaterMarkTask", "addWatermark: " + command);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // Set before the command is submitted, so it is in place before executeCmd runs.
        setMediaListener(new MediaCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onExtraInfo(int stage, String message) {

            }

            @Override
            public void onEnd() {
                notifyComplete();
            }

            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }
        });

        // A single-thread executor runs submitted commands one after another, in submission order.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                executeCmd(command);
            }
        });


    }


    /**
     * Receives errors from the precondition check, the scaler and the command; listener is read
     * when the posted runnable runs, so a listener set later still gets the error.
     */
    final void notifyError(final int code, final String message) {
        AsyncExecutor.postOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }
}
