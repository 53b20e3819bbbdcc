/*
 * Holds the GL state that subclasses share between draws: the program manager and the program
 * chosen from it, the sampled texture target, the matrix, the viewport rectangle and the clear
 * colour. A subclass calls init() once and picks its program again whenever programDirty is set.
 * setTextureTarget() and release() set that flag, so a target change or a release forces a new
 * program lookup on the next draw, as GLTextureRenderer does.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zalsaza.toolbox.gles.shaders.GLProgram;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;

/**
 * Base of the GL renderers: the program (from a program manager), the texture target it samples,
 * the model-view-projection matrix, the viewport and the clear colour. Must be used on a GL thread.
 */
public class GLFilterBase {

    protected GLProgramManager programManager;
    /** Whether this renderer made programManager and so releases it. */
    protected boolean ownsProgramManager;
    protected GLProgram program;
    /** Set when the program must be picked again, e.g. after the texture target changed. */
    protected boolean programDirty = true;
    /**
     * Starts as the external OES target, so drawing an ordinary 2D texture needs setTextureTarget
     * first.
     */
    protected int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    protected final float[] mvpMatrix = new float[16];

    protected int viewportX;
    protected int viewportY;
    protected int viewportWidth;
    protected int viewportHeight;

    protected float clearRed;
    protected float clearGreen;
    protected float clearBlue;
    /**
     * The clear colour defaults to opaque black: the RGB fields start at 0 and alpha at 1.
     */
    protected float clearAlpha = 1f;

    protected void init() {
        Matrix.setIdentityM(mvpMatrix, 0);
        programDirty = true;
    }

    public void setTextureTarget(int textureTarget) {
        // Only a real change marks the program dirty, so setting the same target every frame costs
        // no program lookup.
        if (this.textureTarget != textureTarget) {
            this.textureTarget = textureTarget;
            programDirty = true;
        }
    }

    protected void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    /** Draws go to the default (on-screen) framebuffer. */
    protected void prepareFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        // A manager supplied from outside is left alive; only one this renderer created itself is
        // released here.
        if (ownsProgramManager && programManager != null) {
            programManager.release();
        }
        // Everything is reset so a later draw creates a fresh manager and program instead of using
        // released ones.
        programManager = null;
        ownsProgramManager = false;
        program = null;
        programDirty = true;
    }
}
