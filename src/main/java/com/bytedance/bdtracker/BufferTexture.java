/*
 * Owns one GL texture name: upload() creates it lazily, binds it with linear filtering and edge
 * clamping, sends the pixels or allocates empty storage, then unbinds; release() deletes it and
 * resets the id to -1 so a later upload() creates a new one. All calls need a current GL context
 * on the calling thread.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A 2D texture either allocated empty at a size (for render targets) or filled from a pixel buffer
 * by upload().
 */
public class BufferTexture {

    private int textureId = -1;
    private final int width;
    private final int height;
    private final int format;
    private final int type;
    private final ByteBuffer pixels;

    /** An empty RGBA texture of this size. */
    public BufferTexture(int width, int height) {
        this(null, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        // Uploads at once, so this constructor must run on a thread with a current GL context.
        upload();
    }

    /** A texture to be filled from pixels (format/type as glTexImage2D) by upload(). */
    public BufferTexture(ByteBuffer pixels, int width, int height, int format, int type) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.format = format;
        this.type = type;
    }

    /** Creates the texture if needed, uploads the pixels (none: empty) and returns its id. */
    public int upload() {
        if (textureId == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (pixels != null) {
            // Rewinds the buffer so glTexImage2D reads from the first pixel even if the buffer was
            // read before.
            pixels.position(0);
        }
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, type, pixels);
        // Unbinds so later GL calls on the current unit don't change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
