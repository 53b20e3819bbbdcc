/*
 * Creates a texture on the thread whose GL context is current, so both construction and release
 * must run on that thread. The target is fixed at construction, and textureId drops to 0 once the
 * texture is released.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GL texture made at once on the current GL thread: an external OES texture (for a decoder's
 * SurfaceTexture) when external is set, else a 2D one. getTextureId() is its id, release() deletes it.
 */
public class DecoderTexture {

    private final int target;
    private int textureId;

    public DecoderTexture(boolean external) {
        // An external OES target can receive frames from a SurfaceTexture; a 2D target is for
        // ordinary images.
        target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        int[] ids = new int[1];
        // glGenTextures writes one new name into ids.
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(target, textureId);
        // Linear filtering and clamp-to-edge wrapping are used; external OES textures accept only
        // these kinds of settings, since they do not allow mipmaps or repeat wrapping.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinding after setup leaves no texture bound to the target.
        GLES20.glBindTexture(target, 0);
    }

    /** Deletes the texture. */
    public void release() {
        // An id of 0 marks the texture as released, so calling release a second time does nothing.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    /** The texture id. */
    public int getTextureId() {
        // Returns 0 after release.
        return textureId;
    }
}
