/*
 * Runs one face blend per request on the GL thread. The setters store the pictures, face data and
 * effect files, and setTargetBitmap or refresh raises a pending flag. The next onDrawFrame copies
 * the fields and uploads both pictures as textures. It runs the optional base effect and then the
 * blend effect into an offscreen texture, reads that texture back through a framebuffer and hands
 * the bytes to the callback. Every texture, framebuffer and effect is made and freed within that
 * one frame; only the engine context, made in onSurfaceCreated, lives across frames.
 */
package com.duowan.bi.biz.faceblend;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.elbedex.ElbeDex;
import com.zalsaza.gpuimagefilter.utils.FrameDataUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the face-blend screen, on the effect engine (ElbeDex): the template (target) picture
 * goes through the base beauty effect, then the material's blend effect puts the source face (its
 * texture coordinates in the source picture) onto the template's face points; the result is read
 * back and handed to the read callback.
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
    /**
     * Set by setTargetBitmap, refresh and release, and read and cleared on the GL thread. It is
     * volatile so the GL thread sees a new request on its next frame.
     */
    private volatile boolean pendingRead;

    /**
     * Stays invalid until onSurfaceCreated makes the engine context. Until then onDrawFrame does
     * nothing, and a pending read waits for a frame that has a context.
     */
    private int context = ElbeDex.OF_INVALID_HANDLE;

    public void setBaseEffectFile(String baseEffectFile) {
        this.baseEffectFile = baseEffectFile;
    }

    public void setBlendEffectFile(String blendEffectFile) {
        this.blendEffectFile = blendEffectFile;
    }

    /**
     * Null and empty both count as having no blend effect.
     */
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
        // A null target clears any pending read, since there is nothing to blend into.
        this.pendingRead = targetBitmap != null;
    }

    /** Blends again with what is set now; the next frame delivers the result. */
    public void refresh() {
        pendingRead = targetBitmap != null;
    }

    public void setReadCallback(PixelReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    /**
     * Drops the pictures and the callback so later frames return early. A read already running on
     * the GL thread still finishes with the locals it copied.
     */
    public void release() {
        pendingRead = false;
        sourceBitmap = null;
        targetBitmap = null;
        readCallback = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        context = ElbeDex.createContext();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The fields are copied to locals once, so a setter or release on another thread can't
        // swap a picture or null the callback while this blend runs.
        Bitmap target = targetBitmap;
        Bitmap source = sourceBitmap;
        PixelReadCallback callback = readCallback;
        if (!pendingRead || target == null || target.isRecycled() || source == null || callback == null
                || context == ElbeDex.OF_INVALID_HANDLE) {
            return;
        }
        // Cleared before the work so that each request gives exactly one read. A request made
        // while this frame runs sets the flag again and is served on the next frame.
        pendingRead = false;
        int width = target.getWidth();
        int height = target.getHeight();
        // Texture 0 holds the template, 1 the source, 2 the base effect's output and 3 the blend
        // output. Textures 2 and 3 get the template's size.
        int[] textures = new int[4];
        GLES20.glGenTextures(4, textures, 0);
        upload(textures[0], target);
        upload(textures[1], source);
        empty(textures[2], width, height);
        empty(textures[3], width, height);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);

        // Either handle is invalid when its file is null or missing. A missing base effect only
        // skips that pass.
        int baseEffect = effect(baseEffectFile);
        int blendEffect = effect(blendEffectFile);
        ElbeDex.OF_FrameData frame = new ElbeDex.OF_FrameData();
        frame.width = width;
        frame.height = height;
        frame.format = ElbeDex.OF_PixelFormat_RGB32;
        // face 0: the template's face points; face 1: the source face, in the source texture's coordinates
        ElbeDex.OF_FaceFrameData targetFace = new ElbeDex.OF_FaceFrameData();
        targetFace.facePoints = facePoints;
        targetFace.score = 1f;
        ElbeDex.OF_FaceFrameData sourceFace = new ElbeDex.OF_FaceFrameData();
        sourceFace.facePoints = faceTextureCoords;
        sourceFace.score = 1f;
        frame.faceFrameDataArr = new ElbeDex.OF_FaceFrameData[]{targetFace, sourceFace};

        // Without a base effect the blend reads the raw template texture; with one, it reads
        // texture 2, the beautified template.
        int input = textures[0];
        if (baseEffect != ElbeDex.OF_INVALID_HANDLE) {
            ElbeDex.applyEffect(context, baseEffect, input, textures[2], width, height,
                    ElbeDex.OF_PixelFormat_RGB32, 0, 0, 0, frame);
            input = textures[2];
        }
        ElbeDex.updateFrameData(context, new int[]{blendEffect}, width, height, frame);
        // Input 0 is the template at the target size and input 1 is the source picture at its own
        // size; the output goes to texture 3.
        ElbeDex.applyFrame(context, blendEffect,
                new ElbeDex.OF_Texture[]{FrameDataUtils.createOutputTextures(width, height, input)[0],
                        FrameDataUtils.createOutputTextures(source.getWidth(), source.getHeight(), textures[1])[0]},
                FrameDataUtils.createOutputTextures(width, height, textures[3]));

        // Texture 3 is attached to a temporary framebuffer because glReadPixels reads from the
        // bound framebuffer, not from a texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[3], 0);
        // Four bytes per RGBA pixel: a 720 x 1280 template needs 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The callback gets the buffer positioned at its first byte.
        buffer.rewind();

        if (baseEffect != ElbeDex.OF_INVALID_HANDLE) {
            ElbeDex.destroyEffect(context, baseEffect);
        }
        ElbeDex.destroyEffect(context, blendEffect);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        GLES20.glDeleteTextures(4, textures, 0);
        // Called on the GL thread after this frame's GL objects are freed. The buffer is newly
        // allocated for each read, so the callback may keep it.
        callback.onPixelsRead(buffer, width, height);
    }

    /**
     * The effect file's own folder is passed along with its path, for the engine to use alongside
     * the file.
     */
    private int effect(String file) {
        if (file == null || !new File(file).exists()) {
            return ElbeDex.OF_INVALID_HANDLE;
        }
        return ElbeDex.createEffectFromFile(context, file, new File(file).getParent());
    }

    /**
     * Linear filtering with no mipmaps and clamp-to-edge wrapping keep textures of any size, not
     * only powers of two, usable under OpenGL ES 2.0.
     */
    private static void bind(int id) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static void upload(int id, Bitmap bitmap) {
        bind(id);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Allocates width x height RGBA storage with no data, so an effect can render into it.
     */
    private static void empty(int id, int width, int height) {
        bind(id);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }
}
