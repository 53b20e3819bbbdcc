/*
 * Stand-in for the recorder SDK's video recorder (minified name m in com.zalsaza.api.videorecord),
 * which can't be had here (a camera and encoder SDK). It holds the settings and listeners the
 * caller gives it, but opens no camera and records nothing: the preview never starts, so
 * onStart() of the preview listener is never called, and starting a take reports onStart(false)
 * to the record listener.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.hardware.Camera;

import com.bytedance.bdtracker.zo0;
import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.gpuimagefilter.filter.p;
import com.zalsaza.mediarecord.VideoRecordException;

public class m {

    private final Context context;
    private final VideoSurfaceView surfaceView;
    private final ResolutionType resolution;
    private final p filterGroup = new p();

    private k recordListener;
    private b errorListener;
    private g faceListener;
    private l infoListener;
    private zo0 snapshotListener;
    private com.zalsaza.toolbox.camera.b cameraListener;
    private i previewListener;

    private int videoWidth;
    private int videoHeight;
    private AspectRatioType aspectRatio;
    private boolean audioEnabled;
    private String appVersion;
    private int cameraFacing = 1;
    private float speed = 1f;
    private int recordMode;
    private String shutterSoundPath;
    private String musicPath;
    private boolean musicEnabled;
    private String snapshotPath;
    private boolean released;

    public m(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.resolution = resolution;
    }

    /** The filter group that effects of the preview and the take are added to. */
    public p f() {
        return filterGroup;
    }

    /** Goes back to the output size of the resolution type. */
    public void l() {
        videoWidth = 0;
        videoHeight = 0;
    }

    /** An explicit output size. */
    public void a(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void a(AspectRatioType type, int width, int height) {
        aspectRatio = type;
    }

    public void a(k listener) {
        recordListener = listener;
    }

    public void a(b listener) {
        errorListener = listener;
    }

    public void a(g listener) {
        faceListener = listener;
    }

    public void a(l listener) {
        infoListener = listener;
    }

    public void a(zo0 listener) {
        snapshotListener = listener;
    }

    public void a(com.zalsaza.toolbox.camera.b listener) {
        cameraListener = listener;
    }

    /** Sets the preview listener; it is told once the preview runs, which never happens here. */
    public void a(i listener) throws VideoRecordException {
        if (released) {
            throw new VideoRecordException("recorder released");
        }
        previewListener = listener;
    }

    /** Whether the take records sound. */
    public void a(boolean withAudio) {
        audioEnabled = withAudio;
    }

    /** The app version written into the recorded file. */
    public void c(String version) {
        appVersion = version;
    }

    /** The camera to use: 1 front, 0 back. */
    public void c(int facing) {
        cameraFacing = facing;
    }

    /** Switches between the front and the back camera. */
    public void n() {
        cameraFacing = cameraFacing == 1 ? 0 : 1;
    }

    /** Playback rate of the take (0.5 records at double speed). */
    public void b(float rate) {
        speed = rate;
    }

    public void b(int mode) {
        recordMode = mode;
    }

    /** The sound played when a picture is taken. */
    public void b(String soundPath) {
        shutterSoundPath = soundPath;
    }

    /** Camera parameters of the open camera; null while no camera is open (always, here). */
    public Camera.Parameters d() {
        return null;
    }

    /** Largest zoom value of the open camera. */
    public int e() {
        return 0;
    }

    public void a(Camera.Parameters parameters) {
    }

    /** Focuses the camera at a point of the preview. */
    public void a(float x, float y, boolean lock) {
    }

    /** Stops the background music. */
    public void k() {
        musicEnabled = false;
    }

    /** Background music of the take: path, start and length (ms; -1 = to the end), loop, offset. */
    public void a(String path, int start, int length, boolean loop, long offset) {
        musicPath = path;
    }

    public void b(boolean playMusic) {
        musicEnabled = playMusic && musicPath != null;
    }

    /**
     * Takes a picture of the preview at the given size and JPEG quality into path; the snapshot
     * listener is told of the written file. There is no preview here, so no picture is taken.
     */
    public void b(String path, int width, int height, int rotation, int quality, boolean mirror) {
        snapshotPath = path;
    }

    /** Starts a take; there is no camera, so it fails. */
    public void m() {
        if (recordListener != null) {
            recordListener.onStart(false);
        }
        if (errorListener != null) {
            errorListener.onVideoRecordError(-1, "no camera recorder available");
        }
    }

    /** Stops the take; none is ever running here. */
    public void i() {
    }

    /** Pauses the preview. */
    public void g() {
    }

    /** Resumes the preview. */
    public void h() throws VideoRecordException {
        if (released) {
            throw new VideoRecordException("recorder released");
        }
    }

    /** Releases the recorder. */
    public void j() {
        released = true;
        previewListener = null;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }
}
