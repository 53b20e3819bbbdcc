/*
 * Draws a 2D or external OES texture as a full quad into a viewport, using a clip shader from
 * GLProgramManager. Each draw first lets prepareProgram pick and cache the program for
 * textureTarget. It then sets the viewport, clears if asked, uploads the MVP and texture matrices,
 * the clip bounds and the texture unit, draws, and resets attribute, texture and program state.
 * draw builds the texture matrix from a crop rectangle and resets the shared mvpMatrix, flipped if
 * requested, before calling drawTexture.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;
import com.zalsaza.toolbox.video.VideoModeUtils;

public class OesTextureRenderer extends GLFilterBase {

    public float clipBottom = 0.0f;
    public float clipTop = 0.0f;
    public float clipLeft = 0.0f;
    public float clipRight = 0.0f;

    public OesTextureRenderer() {
        init();
    }

    /**
     * Creates a GLProgramManager only if the base class has none, and records ownership in
     * ownsProgramManager. For a textureTarget that is neither GL_TEXTURE_2D nor external OES, the
     * program stays as it was, yet programDirty is still cleared.
     */
    private void prepareProgram() {
        if (programManager == null) {
            programManager = new GLProgramManager();
            this.ownsProgramManager = true;
        }
        if (program == null || programDirty) {
            // pick the clip shader matching the texture target
            if (this.textureTarget == GLES20.GL_TEXTURE_2D) {
                program = programManager.getProgram(GLProgramManager.ProgramType.CLIP_TEXTURE_FRAGMENT_PROGRAM);
            } else if (this.textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                program = programManager.getProgram(GLProgramManager.ProgramType.CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM);
            }
            programDirty = false;
        }
    }

    public void drawTexture(int textureId, float[] textureMatrix, int x, int y, int width, int height) {
        // Passes clear as true, so the buffers are cleared before the quad is drawn.
        drawTextureWithClear(textureId, textureMatrix, x, y, width, height, true);
    }

    /**
     * The argument order is bottom, top, left, right, unlike setCropRect. The values are only
     * stored here and reach the shader on the next draw.
     */
    public void setClipRect(float bottom, float top, float left, float right) {
        this.clipBottom = bottom;
        this.clipLeft = left;
        this.clipTop = top;
        this.clipRight = right;
    }

    public void drawTextureWithClear(int textureId, float[] textureMatrix, int x, int y, int width, int height, boolean clear) {
        prepareProgram();
        if (program != null) {
            setViewport(x, y, width, height);
            prepareFramebuffer();
            GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            if (clear) {
                GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
                // 16384 | 256 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT, so color and depth are
                // cleared together.
                GLES20.glClear(16384 | 256);
            }
            // activate the shader program and set its matrices
            this.program.use();
            this.program.setMatrix4("uModelViewProjMatrix", 1, false, this.mvpMatrix);
            this.program.setMatrix4("uTextureMatrix", 1, false, textureMatrix);
            // Each vertex is two floats (5126 is GL_FLOAT) with stride 0, so the coordinate
            // buffers in GlConstants must hold tightly packed pairs.
            GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2, 5126, false, 0, GlConstants.VERTEX_COORDS);
            GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
            GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2, 5126, false, 0, GlConstants.TEXTURE_COORDS);
            GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
            // clip bounds as float uniforms
            this.program.setFloat("uClipBottom", this.clipBottom);
            this.program.setFloat("uClipLeft", this.clipLeft);
            this.program.setFloat("uClipRight", this.clipRight);
            this.program.setFloat("uClipTop", this.clipTop);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(this.textureTarget, textureId);
            // Sampler value 0 matches the GL_TEXTURE0 unit activated above, so changing the unit
            // means changing both lines.
            this.program.setInt("uInputImageTexture", 0);
            // Mode 5 is GL_TRIANGLE_STRIP, so the four vertices form the two triangles of the
            // quad.
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
            GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
            GLES20.glBindTexture(this.textureTarget, 0);
            // deactivate the shader program
            program.stopUsing();
        }
    }

    private boolean flipY = false;
    private float cropTop = 0f;
    private float cropBottom = 1f;
    private float cropLeft = 0f;
    private float cropRight = 1f;
    private VideoModeUtils.VideoMode scaleMode = VideoModeUtils.VideoMode.ScacleToFill;

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    /** The part of the texture to draw, in texture coordinates (0, 1, 0, 1 is all of it). */
    public void setCropRect(float top, float bottom, float left, float right) {
        this.cropTop = top;
        this.cropBottom = bottom;
        this.cropLeft = left;
        this.cropRight = right;
    }

    public void setScaleMode(VideoModeUtils.VideoMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Draws the crop rect of a srcWidth x srcHeight texture over the whole outWidth x outHeight
     * output (the only scale mode is fill), flipped upside down when flipY is set.
     */
    public void draw(int textureId, float[] textureMatrix, int srcWidth, int srcHeight, int outWidth, int outHeight) {
        // Translating and then scaling maps texture coordinates into the crop rectangle. With
        // cropLeft 0.25 and cropRight 0.75, s = 0 maps to 0.25 and s = 1 maps to 0.75. The
        // vertical span uses min and abs, so top and bottom may come in either order, but a right
        // value below left mirrors the image. Multiplying textureMatrix by crop applies the crop
        // first.
        float[] crop = new float[16];
        android.opengl.Matrix.setIdentityM(crop, 0);
        android.opengl.Matrix.translateM(crop, 0, cropLeft, Math.min(cropTop, cropBottom), 0f);
        android.opengl.Matrix.scaleM(crop, 0, cropRight - cropLeft, Math.abs(cropBottom - cropTop), 1f);
        float[] matrix = new float[16];
        android.opengl.Matrix.multiplyMM(matrix, 0, textureMatrix, 0, crop, 0);
        // mvpMatrix is shared base-class state, so this reset discards any earlier transform and
        // also affects later drawTexture calls.
        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
        if (flipY) {
            android.opengl.Matrix.scaleM(mvpMatrix, 0, 1f, -1f, 1f);
        }
        drawTexture(textureId, matrix, 0, 0, outWidth, outHeight);
    }

    @Override
    public void release() {
        super.release();
    }
}
