/*
 * Builds the static GL buffers and matrix once, when the class loads. VERTEX_BUFFER,
 * TEXTURE_BUFFER and DEFAULT_MATRIX are aliases of the same objects, not copies. A caller that
 * moves a buffer's position or writes into the matrix therefore changes what every other user
 * sees.
 */
package com.bytedance.bdtracker;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shared GL data: the full-screen quad as a triangle strip (2 floats a vertex) with its texture
 * coordinates, and the identity matrix.
 */
public final class GlConstants {

    private GlConstants() {
    }

    private static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /**
     * Texture corners are listed in the same order as the vertices, so (0,0) maps to the corner at
     * (-1,-1) and (1,1) to the one at (1,1).
     */
    private static final float[] TEXTURE = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    public static final FloatBuffer VERTEX_COORDS = createFloatBuffer(VERTICES);
    public static final FloatBuffer TEXTURE_COORDS = createFloatBuffer(TEXTURE);
    public static final FloatBuffer VERTEX_BUFFER = VERTEX_COORDS;
    public static final FloatBuffer TEXTURE_BUFFER = TEXTURE_COORDS;

    /** Identity 4x4 matrix; callers copy it, never write into it. */
    public static final float[] MATRIX = identity();
    public static final float[] DEFAULT_MATRIX = MATRIX;

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** A direct, native-order buffer holding values, positioned at 0. */
    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float: the 8 quad values take a 32-byte direct buffer in native byte
        // order, as GL reads it.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
