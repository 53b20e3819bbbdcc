/*
 * Wraps one GLES20 program object and must be used on a thread with a current GL context. build()
 * creates the program, compiles and attaches a vertex and a fragment shader, then links. link()
 * deletes the shader objects whatever the outcome, so afterwards only the program id remains.
 * use() and unbind() switch the current program. The uniform setters look up a location by name on
 * every call and apply to the current program, so use() must come first. destroy() frees whichever
 * ids are still nonzero.
 */
package com.bytedance.bdtracker;

import android.opengl.GLES20;

import tv.athena.klog.api.KLog;

public class ShaderProgram {

    private static final String TAG = "wr0";
    /**
     * Zero means "no object", as GL never returns 0 as a valid name; use() and destroy() rely on
     * this.
     */
    private int programId = 0;
    private int vertexShaderId = 0;
    private int fragmentShaderId = 0;

    public ShaderProgram() {

    }


    /**
     * Returns true once both shaders compile and are attached and the program links, returning the
     * result of link(). On any earlier failure everything created so far is deleted
     * through destroy().
     */
    public boolean build(String vertexShader, String fragmentShader) {
        this.programId = GLES20.glCreateProgram();
        if (this.programId == 0) {
            KLog.e(TAG, "Could not create program");
        } else {
            this.vertexShaderId = this.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            if (this.vertexShaderId != 0) {
                this.fragmentShaderId = this.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
                if (this.fragmentShaderId != 0) {
                    GLES20.glAttachShader(this.programId, this.vertexShaderId);
                    GLES20.glAttachShader(this.programId, this.fragmentShaderId);
                    // link() deletes both shaders on either outcome, so after a successful build
                    // only the program id is live.
                    return this.link();
                }
            }
        }

        // On an earlier failure destroy() frees only the nonzero ids; if the fragment shader
        // fails, the vertex shader and the program are deleted.
        this.destroy();
        return false;
    }

    public boolean link() {
        int[] linkStatus = new int[1];
        GLES20.glLinkProgram(this.programId);
        GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // GL reports a successful link as GL_TRUE, which is 1.
        if (linkStatus[0] != 1) {
            GLES20.glGetProgramiv(this.programId, GLES20.GL_INFO_LOG_LENGTH, linkStatus, 0);
            if (linkStatus[0] != 1) {
                KLog.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(this.programId));
                GLES20.glDeleteProgram(this.programId);
            }

            if (this.vertexShaderId != 0) {
                GLES20.glDeleteShader(this.vertexShaderId);
                this.vertexShaderId = 0;
            }

            if (this.fragmentShaderId != 0) {
                GLES20.glDeleteShader(this.fragmentShaderId);
                this.fragmentShaderId = 0;
            }

            return false;
        } else {
            // glDeleteShader only flags an attached shader; GL frees it when the program itself is
            // deleted, and the linked program keeps working.
            if (this.vertexShaderId != 0) {
                GLES20.glDeleteShader(this.vertexShaderId);
                this.vertexShaderId = 0;
            }

            if (this.fragmentShaderId != 0) {
                GLES20.glDeleteShader(this.fragmentShaderId);
                this.fragmentShaderId = 0;
            }

            return true;
        }
    }

    public void unbind() {
        GLES20.glUseProgram(0);
    }

    public void use() {
        // With no program built, the call is skipped and the current GL program stays as it was.
        if (this.programId != 0) {
            GLES20.glUseProgram(this.programId);
        }

    }

    /**
     * Returns 0 after deleting the shader when compilation fails, which is the value build() tests
     * for.
     */
    private int compileShader(int type, String shaderCode) {
        int shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, shaderCode);
        GLES20.glCompileShader(shaderId);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            KLog.e(TAG, "Could not compile shader:" + type + "->" + GLES20.glGetShaderInfoLog(shaderId));
            GLES20.glDeleteShader(shaderId);
            shaderId = 0;
        }

        return shaderId;
    }

    /**
     * A binding takes effect only at the next link, so it changes attribute locations only after
     * link() runs again.
     */
    public void bindAttribLocation(String varName, int attrId) {
        GLES20.glBindAttribLocation(this.programId, attrId, varName);
    }

    /**
     * -1 means the name is not an active uniform; GL ignores uniform calls at location -1, so the
     * setters then do nothing beyond this log.
     */
    public int getUniformLocation(String name) {
        int handle = GLES20.glGetUniformLocation(this.programId, name);
        if (handle == -1) {
            KLog.e(TAG, "Failed to locate:" + name);
        }

        return handle;
    }

    /**
     * The argument named offset is passed as GL's matrix count, so value needs 16 floats per
     * matrix, read from index 0.
     */
    public void setUniformMatrix4(String name, int offset, boolean transpose, float[] value) {
        int handle = getUniformLocation(name);
        GLES20.glUniformMatrix4fv(handle, offset, transpose, value, 0);
    }

    /**
     * The same count rule applies here with 9 floats per matrix.
     */
    public void setUniformMatrix3(String name, int offset, boolean transpose, float[] value) {
        int handle = getUniformLocation(name);
        GLES20.glUniformMatrix3fv(handle, offset, transpose, value, 0);
    }

    public void setUniform1i(String name, int value) {
        int handle = getUniformLocation(name);
        GLES20.glUniform1i(handle, value);
    }

    public void setUniform1f(String name, float value) {
        int handle = getUniformLocation(name);
        GLES20.glUniform1f(handle, value);
    }

    /**
     * Each id is zeroed after deletion, so a second call deletes nothing.
     */
    public void destroy() {
        if (this.vertexShaderId != 0) {
            GLES20.glDeleteShader(this.vertexShaderId);
            this.vertexShaderId = 0;
        }

        if (this.fragmentShaderId != 0) {
            GLES20.glDeleteShader(this.fragmentShaderId);
            this.fragmentShaderId = 0;
        }

        if (this.programId != 0) {
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
        }

    }
}
