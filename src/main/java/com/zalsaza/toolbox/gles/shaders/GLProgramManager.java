/*
 * Lazily builds and caches one GLProgram per ProgramType; both share the vertex shader and differ
 * in their fragment shader, 2D sampler or external OES sampler. There is no locking, so every call
 * belongs on the GL thread whose context owns the programs.
 */
package com.zalsaza.toolbox.gles.shaders;

import java.util.EnumMap;

/**
 * Builds each program type once, on the GL thread that first asks for it, and keeps it.
 */
public class GLProgramManager {

    public enum ProgramType {
        CLIP_TEXTURE_FRAGMENT_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM
    }

    private final EnumMap<ProgramType, GLProgram> programs = new EnumMap<>(ProgramType.class);

    /** Returns the program of this type, building it on first use. */
    public GLProgram getProgram(ProgramType type) {
        GLProgram program = programs.get(type);
        if (program == null) {
            // The EXT program samples external OES textures such as a SurfaceTexture's; the other
            // samples ordinary 2D textures.
            String fragment = type == ProgramType.CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM
                    ? GLShaders.CLIP_TEXTURE_FRAGMENT_EXT_SHADER : GLShaders.CLIP_TEXTURE_FRAGMENT_SHADER;
            program = new GLProgram(GLShaders.VERTEX_SHADER, fragment);
            programs.put(type, program);
        }
        return program;
    }

    public void release() {
        for (GLProgram program : programs.values()) {
            program.release();
        }
        // Clearing makes a later getProgram build a new program rather than return a deleted one.
        programs.clear();
    }
}
