/*
 * Owns a decoder output chain of external texture, SurfaceTexture and Surface. setup() needs a
 * current GL context because it generates the texture, and the getters return null until then.
 * reset() copies another instance's three handles, after which both refer to the same objects.
 */
package com.zalsaza.svplayer.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * A decoder's output surface: an external OES texture with its SurfaceTexture and Surface.
 * setup() makes them on the current GL thread; reset(other) makes this surface stand for another
 * one, so a renderer holding it follows a decoder switch.
 */
public class InputSurface {

    /**
     * -1 until setup or reset.
     */
    private int textureId = -1;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public void setup() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Linear filtering with edge clamping; unbound afterwards so later GL code finds no
        // external texture bound.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // Tied to this texture id: frames written to surface reach the texture on updateTexImage.
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
    }

    /** Points this surface at other's texture and surfaces; a null other is ignored. */
    public void reset(InputSurface other) {
        // Resetting to itself is a no-op too.
        if (other == null || other == this) {
            return;
        }
        textureId = other.textureId;
        surfaceTexture = other.surfaceTexture;
        surface = other.surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }
}
