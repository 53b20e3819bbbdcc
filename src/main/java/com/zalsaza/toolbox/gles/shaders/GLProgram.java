/*
 * Compiles a vertex and a fragment shader into one program, binds shared attribute locations
 * before linking, and caches uniform locations by name. Callers use() it, set uniforms while it is
 * in use, then stopUsing(); release deletes it. Every call needs the GL context that built it to
 * be current.
 */
package com.zalsaza.toolbox.gles.shaders;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

/**
 * A linked GL program with cached uniform locations: use() uses it, stopUsing() stops using it, setFloat() sets a
 * float uniform, setInt() an int (sampler) uniform or setMatrix4() a mat4 uniform.
 */
public class GLProgram {

    private static final String TAG = "GLProgram";

    /**
     * 0 when linking failed; use() then binds no program and release deletes nothing.
     */
    private final int programId;
    /**
     * Name-to-location cache; also keeps -1 for names the program lacks, so each name is looked up
     * once.
     */
    private final HashMap<String, Integer> uniforms = new HashMap<>();

    /**
     * Built inside this package, by GLProgramManager.
     */
    GLProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        for (GLShaders.AttributeType type : GLShaders.AttributeType.values()) {
            // Must come before glLinkProgram to take effect: every program gets aPosition at 0 and
            // aTextureCoord at 1.
            GLES20.glBindAttribLocation(id, type.getValue(), type.getName());
        }
        GLES20.glLinkProgram(id);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(id));
            GLES20.glDeleteProgram(id);
            id = 0;
        }
        // The linked program keeps working; the shaders are freed once the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        programId = id;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure is only logged here; it shows up again as a link failure.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private int location(String name) {
        Integer cached = uniforms.get(name);
        // A miss asks GL once; the program must already be linked.
        if (cached == null) {
            cached = GLES20.glGetUniformLocation(programId, name);
            uniforms.put(name, cached);
        }
        return cached;
    }

    /** Uses the program. */
    public void use() {
        GLES20.glUseProgram(programId);
    }

    /** Stops using the program. */
    public void stopUsing() {
        GLES20.glUseProgram(0);
    }

    /** Sets a float uniform. */
    public void setFloat(String name, float value) {
        // glUniform calls write to the program in use, so these setters need use() first; a
        // location of -1 makes GL ignore the call.
        GLES20.glUniform1f(location(name), value);
    }

    /** Sets an int uniform, e.g. a sampler's texture unit. */
    public void setInt(String name, int value) {
        GLES20.glUniform1i(location(name), value);
    }

    /** Sets count mat4 uniforms. */
    public void setMatrix4(String name, int count, boolean transpose, float[] matrix) {
        // matrix must hold 16 * count floats from index 0; OpenGL ES 2.0 requires transpose to be
        // false.
        GLES20.glUniformMatrix4fv(location(name), count, transpose, matrix, 0);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
        }
        // Cleared so no stale location outlives the program.
        uniforms.clear();
    }
}
