/*
 * Stand-in for the recorder SDK's camera recorder (com.zalsaza.api.videorecord.VideoRecord), which
 * can't be had here. It keeps the settings it is given and the listeners, but has no camera or
 * encoder: a take is reported started and, when paused or stopped, ended; its output file is
 * created without frames (empty) and its time counts to the recorded duration. Like a camera, its
 * preview runs once the preview view's surface is there (the view is attached to a window) and
 * shows a (blank) first frame on the main thread; pausing or stopping the preview stops it and
 * onResume starts it again.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;
import com.zalsaza.mediarecord.IBlurBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoRecord {

    private final VideoSurfaceView surfaceView;
    private final ResolutionType resolution;
    private final FilterSession filterSession = new FilterSession(IdGenerator.nextSessionId());
    private VideoRecordListener recordListener;
    private RecordInfoListener recordInfoListener;
    private RecordEventListener recordEventListener;
    private RecordCallback recordCallback;
    private CameraListener cameraListener;
    private IBlurBitmapCallback blurBitmapCallback;
    private Object frameHandler;
    private AspectRatioType aspectRatio;
    private String outputPath;
    private String backgroundMusic;
    private String appVersion;
    private int videoWidth;
    private int videoHeight;
    private int bitrate;
    private int orientation;
    private int cameraRotationMode;
    private float zoom;
    private float brightness;
    private boolean flashEnabled;
    private boolean audioRecordEnabled = true;
    private boolean released;
    private float recordSpeed = 1f;
    private e mediaSampleListener;
    private Runnable firstFrameListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean previewRunning;
    private boolean firstFrameShown;
    private boolean recording;
    private long takeStartedAt;
    private long recordedMillis;

    public VideoRecord(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        this.surfaceView = surfaceView;
        this.resolution = resolution;
        if (surfaceView == null || surfaceView.isAttachedToWindow()) {
            startPreview();
        }
        if (surfaceView != null) {
            surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!released && !previewRunning) {
                        startPreview();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    stopPreview();
                }
            });
        }
    }

    /** The preview runs: its first frame reaches the first-frame listener on the main thread. */
    private void startPreview() {
        previewRunning = true;
        firstFrameShown = false;
        mainHandler.post(() -> {
            if (!previewRunning || firstFrameShown) {
                return;
            }
            firstFrameShown = true;
            if (firstFrameListener != null) {
                firstFrameListener.run();
            }
        });
    }

    public void setRecordListener(VideoRecordListener listener) {
        recordListener = listener;
    }

    public void setRecordInfoListener(RecordInfoListener listener) {
        recordInfoListener = listener;
    }

    public void setRecordEventListener(RecordEventListener listener) {
        recordEventListener = listener;
    }

    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void setBlurBitmapCallback(IBlurBitmapCallback callback) {
        blurBitmapCallback = callback;
    }

    public void setFrameHandler(Object handler) {
        frameHandler = handler;
    }

    public FilterSession getFilterSession() {
        return filterSession;
    }

    /** No camera is open, so there is no camera info. */
    public Camera.CameraInfo getCameraInfo() {
        return null;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setCameraRotationMode(int mode) {
        cameraRotationMode = mode;
    }

    public void setAspectRatio(AspectRatioType type, int offsetX, int offsetY) {
        aspectRatio = type;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setBackgroundMusic(String path) {
        backgroundMusic = path;
    }

    public void setBrightness(float value) {
        brightness = value;
    }

    public void setBitrate(int value) {
        bitrate = value;
    }

    public void setEnableAudioRecord(boolean enable) {
        audioRecordEnabled = enable;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    public void setFlashEnabled(boolean enable) {
        flashEnabled = enable;
    }

    public void setZoom(float ratio) {
        zoom = ratio;
    }

    /** No effect engine is present: nothing takes the values. */
    public int setParamArray(float[] values, int flag) {
        return 0;
    }

    /** The preview starts again (after a pause or stop) and shows its first frame. */
    public void onResume() {
        if (!released && !previewRunning) {
            startPreview();
        }
    }

    public void pausePreview() {
        previewRunning = false;
    }

    public void stopPreview() {
        previewRunning = false;
    }

    /** A take starts (into the output path set before); its start is reported. */
    public void startRecord() {
        if (released || recording) {
            return;
        }
        recording = true;
        takeStartedAt = SystemClock.uptimeMillis();
        if (recordListener != null) {
            recordListener.onStart(true);
        }
    }

    public void pauseRecord() {
        endTake();
    }

    public void stopRecord() {
        endTake();
    }

    /** Ends the running take: its file is written (without frames) and the end reported. */
    private void endTake() {
        if (!recording) {
            return;
        }
        recording = false;
        recordedMillis += SystemClock.uptimeMillis() - takeStartedAt;
        boolean written = false;
        if (outputPath != null) {
            File file = new File(outputPath);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try {
                new FileOutputStream(file).close();
                written = true;
            } catch (IOException e) {
                written = false;
            }
        }
        if (recordListener != null) {
            recordListener.onStop(written);
        }
    }

    /** No segment can be recorded: returns -1. */
    public int startRecordSegment(String file, long seekTime, long duration, boolean seekToNextIFrame, long requestTimeStamp) {
        return -1;
    }

    /** No segment can be recorded: returns -1. */
    public int startRecordSegmentWithFlag(String file, long seekTime, long duration, boolean seekToNextIFrame,
                                          long requestTimeStamp, boolean noTranscode) {
        return -1;
    }

    /** No encoder: the start is reported as failed and nothing is written. */
    public void startRecordFromFile(String path, int width, int height, int startMs, int quality, boolean withAudio) {
        if (recordListener != null) {
            recordListener.onStart(false);
        }
    }

    /** No camera frame exists: nothing is written. */
    public void captureToFile(String path, int width, int height, int startMs, int quality, boolean withAudio) {
    }

    /** Time recorded in the takes so far, the running one included (ms). */
    public long getRecordDuration() {
        return recordedMillis + (recording ? SystemClock.uptimeMillis() - takeStartedAt : 0);
    }

    public void release() {
        released = true;
        previewRunning = false;
        recording = false;
        recordListener = null;
    }

    /** Playback rate of the take (0.5 records at double speed). */
    public void setRecordSpeed(float speed) {
        recordSpeed = speed;
    }

    /** Stops the audio with the given play id; nothing plays here. */
    public void stopAudio(int playId) {
    }

    /** Told of each audio sample of the take; no sample is taken here. */
    public void setMediaSampleListener(e listener) {
        mediaSampleListener = listener;
    }

    /** Run when the preview shows its first frame; at once (on the main thread) if it already has. */
    public void setFirstFrameListener(Runnable listener) {
        firstFrameListener = listener;
        if (listener != null && previewRunning && firstFrameShown) {
            mainHandler.post(() -> {
                if (previewRunning && firstFrameListener == listener) {
                    listener.run();
                }
            });
        }
    }

    /** No camera is open, so there is none to tune. */
    public Camera getCamera() {
        return null;
    }

    /** Focuses and meters at a point of the preview; there is no camera here. */
    public void focusAndMetering(float x, float y, boolean autoCancel) {
    }

    public void cancelFocusAndMetering() {
    }
}
