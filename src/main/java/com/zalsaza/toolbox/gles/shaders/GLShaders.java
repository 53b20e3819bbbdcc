/*
 * GLSL for a clip-and-sample pass: one vertex shader and two fragment shaders sharing a body that
 * differ only in sampler type, plus the attribute locations GLProgram binds before linking.
 */
package com.zalsaza.toolbox.gles.shaders;

/**
 * Shader sources of the toolbox programs and the fixed attribute locations that they bind.
 */
public final class GLShaders {

    private GLShaders() {
    }

    /** Vertex attributes, bound to fixed locations before each program is linked. */
    public enum AttributeType {
        /**
         * Names must match the attribute names in VERTEX_SHADER, or the binding has no effect.
         */
        ATTRIBUTE_POSITION(0, "aPosition"),
        ATTRIBUTE_TEXTURECOORDINATE(1, "aTextureCoord");

        private final int value;
        private final String name;

        AttributeType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Positions go through uModelViewProjMatrix; texture coordinates go through uTextureMatrix,
     * such as a SurfaceTexture transform, and only xy is passed on.
     */
    static final String VERTEX_SHADER =
            "uniform mat4 uModelViewProjMatrix;\n"
                    + "uniform mat4 uTextureMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uModelViewProjMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    /** Samples the input and leaves transparent what lies in the clipped margins (fractions). */
    private static final String CLIP_FRAGMENT_BODY =
            "varying vec2 vTextureCoord;\n"
                    + "uniform float uClipBottom;\n"
                    + "uniform float uClipTop;\n"
                    + "uniform float uClipLeft;\n"
                    + "uniform float uClipRight;\n"
                    + "void main() {\n"
                    + "    if (vTextureCoord.x < uClipLeft || vTextureCoord.x > 1.0 - uClipRight\n"
                    + "            || vTextureCoord.y < uClipBottom || vTextureCoord.y > 1.0 - uClipTop) {\n"
                    + "        gl_FragColor = vec4(0.0);\n"
                    + "    } else {\n"
                    + "        gl_FragColor = texture2D(uInputImageTexture, vTextureCoord);\n"
                    + "    }\n"
                    + "}\n";

    /**
     * The shared body uses uInputImageTexture without declaring it, so each prefix declares it
     * first, here as a 2D sampler. Example: uClipLeft 0.1 and uClipRight 0.2 keep x from 0.1 to
     * 0.8 and make the rest transparent black.
     */
    static final String CLIP_TEXTURE_FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uInputImageTexture;\n"
                    + CLIP_FRAGMENT_BODY;

    /**
     * The extension directive must precede every other line; samplerExternalOES reads external OES
     * textures.
     */
    static final String CLIP_TEXTURE_FRAGMENT_EXT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES uInputImageTexture;\n"
                    + CLIP_FRAGMENT_BODY;
}
