/*
 * Renders one textured triangle strip per drawFrame call. The program is created lazily on the
 * first draw and fetched again only when missing or dirty. The external-texture shader variant is
 * chosen for the OES target and the plain one otherwise. Each draw binds the buffers as attribute
 * arrays and the texture to unit 0, draws, then unbinds the arrays, texture and program so later
 * GL code does not inherit them.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

import java.nio.FloatBuffer;

/**
 * Draws a texture (2D or external OES, see setTextureTarget) into the current framebuffer with the
 * given vertex and texture coordinates and matrices.
 */
public class GLTextureRenderer extends GLFilterBase {

    public GLTextureRenderer() {
        init();
    }

    /**
     * Creates its own manager when none was given and marks it owned, so release() will free it.
     */
    private void prepareProgram() {
        if (programManager == null) {
            programManager = new GLProgramManager();
            ownsProgramManager = true;
        }
        if (program == null || programDirty) {
            program = programManager.getProgram(textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                    ? GLProgramManager.ProgramType.CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM
                    : GLProgramManager.ProgramType.CLIP_TEXTURE_FRAGMENT_PROGRAM);
            programDirty = false;
        }
    }

    /** Draws textureId; clear first clears the framebuffer to the clear colour. */
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, int vertexSize,
                          FloatBuffer textureBuffer, int textureSize,
                          float[] mvpMatrix, float[] textureMatrix, boolean clear) {
        prepareProgram();
        // If the manager yields no program, the call returns before clearing, so the framebuffer
        // is left untouched.
        if (program == null) {
            return;
        }
        if (clear) {
            GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        program.use();
        program.setMatrix4("uModelViewProjMatrix", 1, false, mvpMatrix);
        program.setMatrix4("uTextureMatrix", 1, false, textureMatrix);
        // The four clip edges are always set to 0 here; this renderer offers no way to change
        // them.
        program.setFloat("uClipBottom", 0f);
        program.setFloat("uClipLeft", 0f);
        program.setFloat("uClipRight", 0f);
        program.setFloat("uClipTop", 0f);
        int position = GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue();
        int coord = GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue();
        // Rewinding both buffers makes GL read from the first element even if a caller left a
        // buffer's position elsewhere.
        vertexBuffer.position(0);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(position, vertexSize, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coord, textureSize, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        program.setInt("uInputImageTexture", 0);
        // The vertex count is the float count divided by floats per vertex: the shared quad in
        // GlConstants has limit 8 and vertexSize 2, giving 4 strip vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.limit() / vertexSize);
        // Undoing the attribute arrays, texture binding and program keeps this draw from leaking
        // state into the next GL user.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(textureTarget, 0);
        program.stopUsing();
    }
}
