/*
 * Compiles one program on the first draw and reuses it until release, so every call must run on
 * the thread that owns the GL context. draw feeds a four-vertex triangle strip from shared vertex
 * and texture-coordinate buffers, binds the two textures to units 0 and 1, and sets uProgress.
 * Afterwards it restores the default bindings.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.opengl.GLES20;

import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlTrace;

/**
 * A GL transition between two 2D textures, drawn into the bound frame buffer. The transition's
 * name comes from the effect config; every named transition is drawn as a cross-fade, from the
 * first texture at progress 0 to the second at 1.
 */
public class GlTransitionEffect {

    /**
     * aPosition is given two floats per vertex, so GL fills z with 0 and w with 1.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTextureCoord = aTextureCoord.xy;\n"
                    + "}\n";

    /**
     * mix gives from*(1-p)+to*p, so at progress 0.25 a pixel is 75% the first texture and 25% the
     * second.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D uFrom;\n"
                    + "uniform sampler2D uTo;\n"
                    + "uniform float uProgress;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = mix(texture2D(uFrom, vTextureCoord), texture2D(uTo, vTextureCoord), uProgress);\n"
                    + "}\n";

    /**
     * Used only by getName and in the error-check tag; it does not change what is drawn.
     */
    private String name;
    private int program = 0;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile deletes the shader and returns 0, so prepare can give up.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private boolean prepare() {
        // program stays 0 after any failure, so each later draw tries to build it again.
        if (program != 0) {
            return true;
        }
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return false;
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Deleting attached shaders only flags them; GL frees them together with the program, so
        // the program keeps working.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
            return false;
        }
        return true;
    }

    public void draw(int fromTextureId, int toTextureId, float progress, int width, int height) {
        if (!prepare()) {
            return;
        }
        // The viewport is set from width and height on every draw, not taken from the bound frame
        // buffer.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // glVertexAttribPointer reads client buffers from their current position, so both buffers
        // are rewound first.
        GlConstants.VERTEX_BUFFER.position(0);
        GlConstants.TEXTURE_BUFFER.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, GlConstants.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, GlConstants.TEXTURE_BUFFER);
        GLES20.glEnableVertexAttribArray(coord);
        // The first texture goes to unit 0 and the second to unit 1, matching the sampler values
        // set right after each bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uFrom"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTo"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uProgress"), progress);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        // Unbinds unit 1, then makes unit 0 active and unbinds it, leaving unit 0 active with
        // nothing bound and no program in use.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GlTrace.checkGlError("GlTransitionEffect draw " + name);
    }

    public void release() {
        // Must run on the GL thread. A later draw rebuilds the program.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
