/*
 * Stand-in for the recorder SDK's camera recorder (com.zalsaza.api.videorecord.VideoRecord), which
 * can't be had here. It keeps the settings it is given and the listeners, but has no camera or
 * encoder: a start of recording is reported to the listener as failed, nothing is written, and the
 * recorded duration stays 0.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;
import com.zalsaza.mediarecord.IBlurBitmapCallback;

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

    public VideoRecord(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        this.surfaceView = surfaceView;
        this.resolution = resolution;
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

    /** The preview starts: its (blank) first frame is reported once. */
    public void onResume() {
        if (firstFrameListener != null) {
            Runnable listener = firstFrameListener;
            firstFrameListener = null;
            listener.run();
        }
    }

    public void pausePreview() {
    }

    public void stopPreview() {
    }

    /** There is no encoder: the start is reported as failed. */
    public void startRecord() {
        if (recordListener != null) {
            recordListener.onStart(false);
        }
    }

    public void pauseRecord() {
    }

    public void stopRecord() {
        if (recordListener != null) {
            recordListener.onStop(false);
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
        startRecord();
    }

    /** No camera frame exists: nothing is written. */
    public void captureToFile(String path, int width, int height, int startMs, int quality, boolean withAudio) {
    }

    public long getRecordDuration() {
        return 0;
    }

    public void release() {
        released = true;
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

    /** Run once the preview shows its first frame (at the next onResume). */
    public void setFirstFrameListener(Runnable listener) {
        firstFrameListener = listener;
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
