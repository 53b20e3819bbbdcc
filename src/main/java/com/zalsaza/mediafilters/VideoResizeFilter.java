/*
 * Resizes samples whose size differs from the filter's output size by drawing their 2D texture
 * into the first frame buffer and repointing the sample at that buffer. Samples already at output
 * size pass through untouched, and every sample goes downstream.
 */
package com.zalsaza.mediafilters;

import com.bytedance.bdtracker.GLTextureRenderer;
import com.bytedance.bdtracker.GlConstants;
import com.zalsaza.gpuimagefilter.filter.BaseFilter;
import com.zalsaza.ymrmodel.YYMediaSample;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Scales each sample to the filter's output size: the sample's texture is drawn into the frame
 * buffer, which then becomes the sample.
 */
public class VideoResizeFilter extends BaseFilter {
    private GLTextureRenderer renderer = null;

    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean useForPlayer, int ofContext) {
        super.init(context, outputWidth, outputHeight, useForPlayer, ofContext);
        renderer = new GLTextureRenderer();
        // The renderer samples GL_TEXTURE_2D, so incoming textures must be 2D, not external OES.
        renderer.setTextureTarget(GLES20.GL_TEXTURE_2D);
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object extra) {
        // Example: a 1280x720 sample with a 720x1280 output is redrawn; a 720x1280 sample passes
        // as is. Nothing is redrawn without a renderer or frame buffers.
        if (renderer != null && mFrameBuffers != null
                && (mediaSample.mWidth != mOutputWidth || mediaSample.mHeight != mOutputHeight)) {
            mFrameBuffers[0].bind();
            renderer.drawFrame(mediaSample.mTextureId, GlConstants.VERTEX_BUFFER, 2,
                    GlConstants.TEXTURE_BUFFER, 2, GlConstants.MATRIX, GlConstants.MATRIX, true);
            mFrameBuffers[0].unbind();
            // From here the sample refers to the frame buffer's texture, so later filters read the
            // resized image.
            mediaSample.mTextureId = mFrameBuffers[0].getTextureId();
            mediaSample.mFrameBufferId = mFrameBuffers[0].getFramebufferId();
            mediaSample.mWidth = mOutputWidth;
            mediaSample.mHeight = mOutputHeight;
        }
        // Every sample is passed on and true returned, redrawn or not.
        deliverToDownStream(mediaSample);
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
