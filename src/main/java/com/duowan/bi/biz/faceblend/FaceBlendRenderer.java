package com.duowan.bi.biz.faceblend;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the face-blend screen. The blend itself is done by the effect engine (the base
 * beauty effect and the material's blend effect, the source face and its landmarks over the
 * template); that engine can't be had here, so this stand-in hands the template picture back
 * unchanged: once a target bitmap is set, the next frame passes its RGBA pixels to the read
 * callback, as the engine's result would be.
 */
public class FaceBlendRenderer implements GLSurfaceView.Renderer {

    /** Receives the pixels of a finished blend (RGBA, width x height). */
    public interface PixelReadCallback {
        void onPixelsRead(ByteBuffer buffer, int width, int height);
    }

    private String baseEffectFile;
    private String blendEffectFile;
    private Bitmap sourceBitmap;
    private Bitmap targetBitmap;
    private float[] faceTextureCoords;
    private float[] facePoints;
    private PixelReadCallback readCallback;
    private volatile boolean pendingRead;

    public void setBaseEffectFile(String baseEffectFile) {
        this.baseEffectFile = baseEffectFile;
    }

    public void setBlendEffectFile(String blendEffectFile) {
        this.blendEffectFile = blendEffectFile;
    }

    public boolean hasBlendEffectFile() {
        return blendEffectFile != null && !blendEffectFile.isEmpty();
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setFaceTextureCoords(float[] faceTextureCoords) {
        this.faceTextureCoords = faceTextureCoords;
    }

    public void setFacePoints(float[] facePoints) {
        this.facePoints = facePoints;
    }

    /** The template the face goes into; the next frame delivers the result. */
    public void setTargetBitmap(Bitmap targetBitmap) {
        this.targetBitmap = targetBitmap;
        this.pendingRead = targetBitmap != null;
    }

    /** Blends again with what is set now; the next frame delivers the result. */
    public void refresh() {
        pendingRead = targetBitmap != null;
    }

    public void setReadCallback(PixelReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    public void release() {
        pendingRead = false;
        sourceBitmap = null;
        targetBitmap = null;
        readCallback = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap target = targetBitmap;
        PixelReadCallback callback = readCallback;
        if (pendingRead && target != null && !target.isRecycled() && callback != null) {
            pendingRead = false;
            Bitmap rgba = target.getConfig() == Bitmap.Config.ARGB_8888 ? target : target.copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer buffer = ByteBuffer.allocateDirect(rgba.getByteCount());
            rgba.copyPixelsToBuffer(buffer);
            buffer.rewind();
            callback.onPixelsRead(buffer, rgba.getWidth(), rgba.getHeight());
        }
    }
}
