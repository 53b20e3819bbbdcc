/*
 * Wraps an OpenGL ES 2.0 framebuffer whose color attachment 0 is a 2D texture. The texture is
 * either allocated here through BufferTexture at a given size or supplied by the caller as an id.
 * bind records the current framebuffer binding, sets the viewport when a size is known, and binds
 * this framebuffer; unbind rebinds the recorded one, so the two calls are meant to be paired with
 * a current GL context. setSize and release free the GL objects, and setSize then rebuilds them.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES20;

import java.nio.IntBuffer;

public class GlFrameBuffer {

    /**
     * Set only when this object allocated its own texture, and release frees it.
     */
    private BufferTexture texture = null;
    /**
     * Caller-supplied texture id, or -1 when there is none; only the texture-id constructor and
     * attachTexture set it.
     */
    private int textureId = -1;
    /**
     * GL name returned by glGenFramebuffers; it is -1 before creation and after release.
     */
    private int framebufferId = -1;

    /**
     * Both stay 0 for the texture-id constructor, which makes bind leave the viewport untouched.
     */
    private int width = 0;
    private int height = 0;

    /**
     * One-int buffer that saveFramebuffer fills with GL_FRAMEBUFFER_BINDING so unbind can restore
     * it. createFramebuffer allocates it again because release sets it to null.
     */
    private IntBuffer previousFramebuffer;

    private GlFrameBuffer() {
    }

    public GlFrameBuffer(int w, int h) {
        width = w;
        height = h;
        texture = new BufferTexture(width, height);
        createFramebuffer(texture.getTextureId());
    }

    public GlFrameBuffer(int textureId) {
        this.textureId = textureId;
        createFramebuffer(this.textureId);
    }

    /**
     * Generates the framebuffer and attaches texId as color attachment 0 at mip level 0. It leaves
     * framebuffer 0 bound afterwards, not whatever was bound before.
     */
    private void createFramebuffer(int texId) {
        previousFramebuffer = IntBuffer.allocate(1);
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        framebufferId = frameBuffers[0];

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void restoreFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer.get(0));
    }

    private void saveFramebuffer() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer);
    }

    public void bind() {
        saveFramebuffer();
        // A zero side means the size is unknown, so the viewport the caller already set is kept.
        if (width != 0 && height != 0) {
            GLES20.glViewport(0, 0, width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        // The owned texture takes precedence over textureId, and -1 means neither exists.
        if (texture != null) {
            return texture.getTextureId();
        }
        if (textureId != -1) {
            return textureId;
        }
        return -1;
    }

    public int getWidth() {
        return width;
    }

    public void unbind() {
        // Restore then rebinds the recorded binding. If bind was never called, the freshly
        // allocated buffer still holds 0, so the default framebuffer ends up bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        restoreFramebuffer();
    }

    public void setSize(int w, int h) {
        // An unchanged size keeps the current objects. Any change frees both the texture and the
        // framebuffer and builds new ones, so ids obtained earlier stop being valid.
        if (w == width && h == height) {
            return;
        }
        release();

        width = w;
        height = h;

        texture = new BufferTexture(width, height);
        createFramebuffer(texture.getTextureId());
    }

    public void release() {
        if (previousFramebuffer != null) {
            previousFramebuffer.clear();
            previousFramebuffer = null;
        }

        if (texture != null) {
            texture.release();
            texture = null;
        }
        textureId = -1;

        // Names from glGenFramebuffers are nonzero, so this skips a framebuffer that was never
        // created or was already released.
        if (framebufferId > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = -1;
        }

    }

    /**
     * Records texId and makes it color attachment 0, then leaves framebuffer 0 bound even if this
     * framebuffer was bound before.
     */
    public void attachTexture(int texId) {
        textureId = texId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
