/*
 * Wraps a native flow-animation engine held through a long handle created in the constructor and
 * destroyed by release. Bitmaps become GL textures through GlTexture loaders, and each texture is
 * recorded in a TextureInfo. stepFrame hands the mask and input records, a caller-owned output
 * record, the time and the cycle length to the engine; drawTexture then draws a texture through
 * the same engine. Animations and anchors are added or removed by native ids. Texture work needs a
 * current GL context, and every call goes through nativeHandle, so it must come between
 * construction and release.
 */
package com.yy.flowimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.bytedance.bdtracker.GlTexture;
import com.yy.flowimage.data.TextureInfo;

public class FlowImageProcessor {
    static {
        // A load failure is only printed, so the class still loads and the first native call
        // throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("flowimagesdk");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the constructor and reset to 0 by release; every native wrapper passes it as is.
     */
    private long nativeHandle = 0;
    /**
     * Sent as cycleDuration on every stepFrame, in the same units as the time argument.
     */
    private double cycleTime = 5.0;
    /**
     * The loaders own the GL textures built from bitmaps; the TextureInfo fields below only
     * describe textures for the engine.
     */
    private GlTexture maskLoader;
    private GlTexture inputLoader;
    private TextureInfo maskTexture;
    private TextureInfo inputTexture;

    public class State {
        String json;
        Bitmap inputImage;
        Bitmap maskImage;
    }

    public FlowImageProcessor() {
        nativeHandle = createFlowImageProcessor();
    }

    /**
     * Only the native side is freed here; the loaders' GL textures stay alive until a later load
     * replaces them.
     */
    public void release() {
        destroyFlowImageProcessor(nativeHandle);
        nativeHandle = 0;
    }

    /**
     * Needs a current GL context on the calling thread. A new texture object is created on every
     * call, and the previous maskLoader's texture is deleted.
     */
    public void loadMaskImage(Bitmap maskImage, int wrapMode) {
        if (maskLoader != null) {
            maskLoader.release();
        }
        maskLoader = new GlTexture(GLES20.GL_TEXTURE_2D);
        maskLoader.upload(maskImage, wrapMode);
        setMaskTexture(maskLoader.getTextureId(),
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_RGBA,
            maskLoader.getWidth(),
            maskLoader.getHeight());
    }

    /**
     * Same steps as loadMaskImage, for the input image and inputLoader.
     */
    public void loadInputImage(Bitmap inputImage, int wrapMode) {
        if (inputLoader != null) {
            inputLoader.release();
        }
        inputLoader = new GlTexture(GLES20.GL_TEXTURE_2D);
        inputLoader.upload(inputImage, wrapMode);
        setInputTexture(inputLoader.getTextureId(),
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_RGBA,
            inputLoader.getWidth(),
            inputLoader.getHeight());
    }

    public void setCycleTime(double cycleTime) {
        this.cycleTime = cycleTime;
    }

    /**
     * Reuses one TextureInfo, so later calls update the same object. Calling it directly with an
     * outside texture leaves maskLoader's texture in place.
     */
    public void setMaskTexture(int textureID, int target, int format, int width, int height) {
        if (maskTexture == null) {
            maskTexture = new TextureInfo();
        }
        maskTexture.target = target;
        maskTexture.textureID = textureID;
        maskTexture.format = format;
        maskTexture.width = width;
        maskTexture.height = height;
    }

    public void setInputTexture(int textureID, int target, int format, int width, int height) {
        if (inputTexture == null) {
            inputTexture = new TextureInfo();
        }
        inputTexture.target = target;
        inputTexture.textureID = textureID;
        inputTexture.format = format;
        inputTexture.width = width;
        inputTexture.height = height;
    }

    /**
     * Adds an animation between the two points and returns the native id that removeAnimate takes.
     */
    public int addAnimate(float x1, float y1, float x2, float y2) {
        return processorAddAnimate(nativeHandle, x1, y1, x2, y2);
    }

    public boolean removeAnimate(int id) {
        return processorRemoveAnimate(nativeHandle, id);
    }

    /**
     * Returns the native id that removeAnchor takes.
     */
    public int addAnchor(float x1, float y1) {
        return processorAddAnchor(nativeHandle, x1, y1);
    }

    public boolean removeAnchor(int anchorID) {
        return processorRemoveAnchor(nativeHandle, anchorID);
    }

    /**
     * Passes maskTexture and inputTexture as they stand, null if never set, and fills outTexture
     * at the given time; loop becomes allowLoop.
     */
    public boolean stepFrame(double time,
        TextureInfo outTexture,
        boolean loop) {
        return processorStepFrame(nativeHandle, maskTexture, inputTexture, outTexture, time, cycleTime, loop);
    }

    /**
     * Draws into whatever framebuffer and viewport are bound when it is called.
     */
    public void drawTexture(TextureInfo texture, boolean normalized) {
        processorDrawTexture(nativeHandle, texture, normalized);
    }

    private static native long createFlowImageProcessor();

    private static native void destroyFlowImageProcessor(long processor);

    private static native boolean processorStepFrame(long processor,
        TextureInfo maskTexture,
        TextureInfo inputTexture,
        TextureInfo outputTexture,
        double time,
        double cycleDuration,
        boolean allowLoop);

    private static native int processorAddAnimate(long processor, float x1, float y1, float x2, float y2);

    private static native int processorAddAnchor(long processor, float x, float y);

    private static native boolean processorRemoveAnchor(long processor, int anchorID);

    private static native boolean processorRemoveAnimate(long processor, int id);

    private static native void processorDrawTexture(long processor, TextureInfo texture, boolean normalized);
}
