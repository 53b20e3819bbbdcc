/*
 * A GLSurfaceView that is also its own renderer and shows a FlowImageProcessor's output. Setters
 * on the caller's thread store bitmaps and raise dirty flags. onDrawFrame, on the GL thread, turns
 * those flags into texture uploads, runs one engine step into a view-owned output texture, and
 * draws it letterboxed. Nothing is drawn before the surface exists or while no input image is set.
 */
package com.yy.flowimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.bytedance.bdtracker.GlTexture;
import com.yy.flowimage.data.TextureInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FlowImageView extends GLSurfaceView implements GLSurfaceView.Renderer {

    static {
        System.loadLibrary("flowimagesdk");
    }

    private FlowImageProcessor processor;
    private TextureInfo inputTexture;
    private GlTexture inputLoader;
    /**
     * Raised by setInputImage and cleared on the GL thread after the upload; maskDirty works the
     * same way for the mask.
     */
    private boolean inputDirty;
    private boolean maskDirty;
    /**
     * Set once the GL surface is created; onDrawFrame does nothing until then.
     */
    private boolean ready;
    private int clearColor = Color.WHITE;
    private Bitmap inputImage;
    private Bitmap maskImage;
    private int viewWidth;
    private int viewHeight;

    public FlowImageView(Context context) {
        super(context);
        initRenderer();
    }

    public FlowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    /**
     * Allocates an empty texture of the input bitmap's size, not an upload of its pixels; it
     * serves as the engine's output target.
     */
    private void createInputTexture() {
        if (inputImage != null) {
            if (inputLoader != null) {
                inputLoader.release();
            }
            inputLoader = new GlTexture(GLES20.GL_TEXTURE_2D);
            inputLoader.allocate(inputImage.getWidth(),
                inputImage.getHeight(),
                GLES20.GL_RGBA,
                GLES20.GL_CLAMP_TO_EDGE);
            inputTexture = new TextureInfo();
            inputTexture.target = inputLoader.getTarget();
            inputTexture.textureID = inputLoader.getTextureId();
            inputTexture.format = GLES20.GL_RGBA;
            inputTexture.width = inputLoader.getWidth();
            inputTexture.height = inputLoader.getHeight();
        }
    }

    /**
     * RENDERMODE_WHEN_DIRTY means frames run only on requestRender or surface events, not
     * continuously.
     */
    private void initRenderer() {
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        processor = new FlowImageProcessor();
    }

    public FlowImageProcessor getProcessor() {
        return processor;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ready = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!ready || inputImage == null) {
            return;
        }
        // inputTexture is built the first time a frame runs and again whenever the input bitmap
        // changes, so the output matches its size.
        if (inputDirty || inputTexture == null) {
            createInputTexture();
        }
        if (inputDirty) {
            processor.loadInputImage(inputImage, GLES20.GL_CLAMP_TO_EDGE);
            inputDirty = false;
        }
        if (maskDirty) {
            // The mask is uploaded with GL_REPEAT wrapping, unlike the input's GL_CLAMP_TO_EDGE.
            processor.loadMaskImage(maskImage, GLES20.GL_REPEAT);
            maskDirty = false;
        }
        // Alpha is forced to 1; for Color.WHITE each channel is 255 / 255 = 1.0.
        GLES20.glClearColor(Color.red(clearColor) / 255.0f,
            Color.green(clearColor) / 255.0f,
            Color.blue(clearColor) / 255.0f,
            1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Wall-clock seconds drive the animation, with looping on, and the result lands in this
        // view's own inputTexture.
        processor.stepFrame(System.currentTimeMillis() / 1000.0d, inputTexture, true);

        // Draw the result centered in the view, keeping the texture's aspect ratio
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // For a 1080x1920 view and a 1000x500 texture, scale = min(1.08, 3.84) = 1.08, giving
        // 1080x540 drawn at (0, 690).
        float scale = Math.min(viewWidth / (float) inputTexture.width, viewHeight / (float) inputTexture.height);
        float drawWidth = inputTexture.width * scale;
        float drawHeight = inputTexture.height * scale;
        GLES20.glViewport((int) ((viewWidth - drawWidth) / 2),
            (int) ((viewHeight - drawHeight) / 2),
            (int) drawWidth,
            (int) drawHeight);
        processor.drawTexture(inputTexture, false);
    }

    public void setClearColor(@ColorInt int clearColor) {
        this.clearColor = clearColor;
    }

    public void setCycleTime(double cycleTime) {
        processor.setCycleTime(cycleTime);
    }

    /**
     * An identical object or a pixel-equal bitmap is ignored, so no reupload happens.
     */
    public void setInputImage(Bitmap image) {
        if (inputImage == image) {
            return;
        }
        if (inputImage != null && inputImage.sameAs(image)) {
            return;
        }
        inputImage = image;
        inputDirty = true;
    }

    public void setMaskImage(Bitmap image) {
        if (maskImage == image) {
            return;
        }
        if (maskImage != null && maskImage.sameAs(image)) {
            return;
        }
        maskImage = image;
        maskDirty = true;
    }
}
