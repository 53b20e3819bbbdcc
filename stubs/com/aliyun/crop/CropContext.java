package com.aliyun.crop;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.CropCallback;
import com.duanqu.transcode.NativeTranscode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Aliyun crop SDK's cropper state, which can't be had here: the fields that the
 * crop tasks of this package read, and the two reports that the transcode listener makes. The
 * native transcoder and EGL pbuffer are plain stand-ins.
 */
public class CropContext {

    /** Plain stand-in for the SDK's EGL helper: there is no GL context here. */
    public static class Egl {
        public Object createPBufferSurface(int width, int height) {
            return new int[]{width, height};
        }

        public void makeCurrent(Object surface) {
        }
    }

    private static final ExecutorService LOG_EXECUTOR = Executors.newSingleThreadExecutor();

    /** 0 idle, 1 cropping, 2 cancelling. */
    volatile int state;
    final Object lock = new Object();
    CropCallback callback;
    NativeTranscode transcoder;
    final Handler handler = new Handler(Looper.getMainLooper());
    Object surface;
    final Egl egl = new Egl();
    CropParam param;
    CropParam config;
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    long startTime;

    public CropContext(CropParam param, CropCallback callback) {
        this.param = param;
        this.config = param;
        this.callback = callback;
    }

    static void handleNativeError(CropContext cropper, int error) {
        LOG_EXECUTOR.execute(new CropErrorLogTask(cropper, error));
    }

    static void reportCropComplete(CropContext cropper, long startTimeNanos) {
        LOG_EXECUTOR.execute(new MediaInfoLogTask(cropper, startTimeNanos));
        LOG_EXECUTOR.execute(new CropDoneLogTask(cropper));
    }
}
