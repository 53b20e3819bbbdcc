/*
 * Replaces up to 60 frames of the incoming stream, starting at a chosen time in a source video,
 * with ten cached frames that play forward and backward in turn. Outside that stretch it draws
 * frames decoded live from the same video. updateParams opens the decoder, reads ten RGBA frames
 * from the start time into memory, then maps the millisecond timestamps of the next 60 source
 * frames to slot numbers. processMediaSample looks up each sample's timestamp: a hit uploads a
 * cached frame, a miss steers the decoder and decodes one frame. Both results go through a
 * framebuffer whose texture replaces the sample's before delivery.
 */
package com.zalsaza.mediafilters;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlFrameBuffer;
import com.bytedance.bdtracker.GlTrace;
import com.bytedance.bdtracker.GLTextureRenderer;
import com.bytedance.bdtracker.BufferTexture;
import com.bytedance.bdtracker.Logger;
import com.zalsaza.gpuimagefilter.filter.BaseFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.RepeatSegmentFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RepeatSegmentFilter extends BaseFilter {
    public static final String TAG = "RepeatSegmentFilter";

    /**
     * Stays null until updateParams opens a video, and its mInited flag decides whether samples
     * are processed or passed straight through.
     */
    private DecodeVideoWrapper decodeVideoWrapper = null;
    private GLTextureRenderer mGLTextureRenderer = null;
    /**
     * Reused across samples and rebuilt when the sample size changes; its texture is what goes
     * downstream.
     */
    private GlFrameBuffer mFrameBuffer = null;
    /**
     * Holds direct RGBA buffers of width * height * 4 bytes, filled in decode order from
     * mStartPtsMs.
     */
    private ArrayList<ByteBuffer> mSegmentFrames;

    private String mVideoPath; // path of video
    private long mStartPtsMs;  // real millisecond pts of video
    private long mEndPtsMs;
    /**
     * Holds -1 until the first processed sample; afterwards it is the last delivered timestamp,
     * used to detect the step past mEndPtsMs.
     */
    private long mPrevPtsMs = -1;

    /**
     * Each value is pass * 10 + cached-frame index, so the 60 mapped timestamps get values 0 to
     * 59.
     */
    private HashMap<Long, Integer> mFrameIndexMap;  // key: millisecond pts

    @Override
    public void init(Context context, int width, int height, boolean isReconfig, int lastWorkHeight) {
        GlTrace.trace("init start");
        super.init(context, width, height, isReconfig, lastWorkHeight);
        mGLTextureRenderer = new GLTextureRenderer();
        // Decoder output is drawn with the external OES target; processMediaSample switches to
        // TEXTURE_2D only while drawing a cached frame.
        mGLTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        mSegmentFrames = new ArrayList();
        mFrameIndexMap = new HashMap<>(0);
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object param) {
        // try fast return at begin time
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            // Before a decoder is ready the sample is delivered unchanged and false is returned.
            deliverToDownStream(mediaSample);
            return false;
        }

        // A hit needs the sample timestamp to equal a source frame's millisecond pts exactly.
        Integer frameSlot = mFrameIndexMap.get(mediaSample.mTimestampMs);
        int textureId;
        if (frameSlot != null) {
            // odd passes play the cached segment backwards
            int frameTimes = frameSlot / 10;
            int frameIdx = frameSlot % 10;
            int useFrameIdx;
            if (frameTimes % 2 == 1) {
                // Example: slot 17 gives pass 1 and index 7, so frame 10 - 7 - 1 = 2 is used; slot
                // 23 gives pass 2 and uses frame 3.
                useFrameIdx = 10 - frameIdx - 1;
            } else {
                useFrameIdx = frameIdx;
            }
            // 1. 直接用预处理好的frame去渲染
            ByteBuffer byteBuffer = mSegmentFrames.get(useFrameIdx);
            BufferTexture bufferTexture = new BufferTexture(byteBuffer, decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
            // A new texture is uploaded on each hit and deleted after drawing.
            textureId = bufferTexture.upload();
            mGLTextureRenderer.setTextureTarget(GLES20.GL_TEXTURE_2D);

            Logger.debug(TAG, "2-timeStamp: " + mediaSample.mTimestampMs
                + "(mul: " + frameTimes + ", reminder: " + frameIdx + ")");
        } else {
            // The first processed sample, or timestamp 0, positions the decoder at the sample
            // time.
            if (mediaSample.mTimestampMs == 0 || mPrevPtsMs == -1) {
                decodeUntilTimeStamp(mediaSample.mTimestampMs);
            } else {
                // The decoder time is divided by 1000 to compare with millisecond sample
                // timestamps.
                long lastDecodeTs = decodeVideoWrapper.getSampleTime() / 1000;
                if (lastDecodeTs <= mediaSample.mTimestampMs) {
                    // When the previous sample was inside the repeated stretch and this one is
                    // past it, the decoder is sent back to just after mStartPtsMs. If the decoder
                    // is at or behind the sample otherwise, it simply decodes its next frame.
                    if (mPrevPtsMs <= mEndPtsMs && mediaSample.mTimestampMs > mEndPtsMs) {
                        decodeUntilTimeStamp(mStartPtsMs + 1);
                    }
                } else {
                    // The decoder is ahead of the sample, as after a backward jump, so
                    // decodeUntilTimeStamp seeks back.
                    decodeUntilTimeStamp(mediaSample.mTimestampMs);
                }
            }
            Logger.debug(TAG, "1-timeStamp: " + decodeVideoWrapper.getSampleTime() / 1000
                + ", sampleStamp: " + mediaSample.mTimestampMs);

            // Exactly one frame is decoded per missed sample, so the decoder advances one frame
            // per sample.
            textureId = decodeVideoWrapper.decodeVideoFrame();
            mGLTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }

        if (mFrameBuffer == null || mediaSample.mWidth != mFrameBuffer.getWidth()
            || mediaSample.mHeight != mFrameBuffer.getHeight()) {
            mFrameBuffer = new GlFrameBuffer(mediaSample.mWidth, mediaSample.mHeight);
        }
        mFrameBuffer.bind();
        // Both the cached and the decoded texture are drawn into the framebuffer at the sample's
        // size.
        mGLTextureRenderer.drawFrame(textureId, GlConstants.VERTEX_BUFFER, 2,
            GlConstants.TEXTURE_BUFFER, 2, GlConstants.MATRIX, GlConstants.MATRIX, false);
        mFrameBuffer.unbind();
        if (frameSlot != null) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }

        // The sample now carries the framebuffer texture instead of its own.
        mediaSample.mTextureId = mFrameBuffer.getTextureId();

        deliverToDownStream(mediaSample);
        mPrevPtsMs = mediaSample.mTimestampMs;
        return true;
    }

    @Override
    protected void updateParams() {
        // Each value is cast to RepeatSegmentFilterParameter, and when there are several entries
        // the last one iterated sets the start time and path.
        Iterator iter = mFilterInfo.filterParams.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            RepeatSegmentFilterParameter params = (RepeatSegmentFilterParameter) entry.getValue();
            mStartPtsMs = params.mStartPtsMs;
            mVideoPath = params.mVideoPath;
        }

        // 1.prepare video decoder, parse from path.
        if (decodeVideoWrapper != null) {
            // The old decoder is destroyed so that initVideoPlayer opens the current path.
            decodeVideoWrapper.destroy();
            decodeVideoWrapper = null;
        }
        // If opening fails, the decoder stays null, so samples pass through.
        if (!initVideoPlayer(mVideoPath)) {
            return;
        }
        if (mFrameBuffer == null) {
            mFrameBuffer = new GlFrameBuffer(decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight);
        }

        // 3. 获取一段视频帧用于后续的重复播放
        mSegmentFrames.clear();
        mFrameIndexMap.clear();
        // The segment must be cached before the map is built, because initFrameIndexMap rewinds
        // the extractor to mStartPtsMs again.
        initSegmentFrames();
        // 4. init mFrameIndexMap
        initFrameIndexMap();
    }

    private boolean initVideoPlayer(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            return false;
        }

        mUseForPlayer = true;
        if (decodeVideoWrapper != null) {
            return true;
        }
        Logger.debug(TAG, "initVideoPlayer videoPath:" + videoPath);
        decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);

        boolean retVideoExtractor = decodeVideoWrapper.initVideoExtractor(videoPath);
        boolean retVideoDecoder = decodeVideoWrapper.initVideoDecoder();
        // The texture is set up even when the extractor or decoder failed.
        decodeVideoWrapper.initVideoTexture();
        if (!retVideoExtractor || !retVideoDecoder) {
            Logger.error((Object) TAG, "initVideoPlayer error:" + videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }

        Logger.debug(TAG, "initVideoPlayer success:" + videoPath);

        decodeVideoWrapper.mInited.set(true);
        return true;
    }

    private void skipUntilTimeStamp(long timePtsMs) {
        // This moves the extractor with nextFrame without decoding, unlike decodeUntilTimeStamp.
        long videoPtsMs = decodeVideoWrapper.getSampleTime() / 1000;
        if (videoPtsMs > timePtsMs) {   // 向前seek
            decodeVideoWrapper.seekToVideoFrame(timePtsMs);
            // The time is read again after the seek, so the loop starts from wherever the seek
            // landed.
            videoPtsMs = decodeVideoWrapper.getSampleTime() / 1000;
        }
        // A sample time of -1 ends the loop at end of stream.
        while ((decodeVideoWrapper.getSampleTime() != -1) && videoPtsMs < timePtsMs) {
            decodeVideoWrapper.nextFrame();
            videoPtsMs = decodeVideoWrapper.getSampleTime() / 1000;
        }
    }

    private void decodeUntilTimeStamp(long timePtsMs) {
        long videoPtsMs = decodeVideoWrapper.getSampleTime() / 1000;
        if (videoPtsMs > timePtsMs) {   // 向前seek
            decodeVideoWrapper.seekToVideoFrame(timePtsMs);
            videoPtsMs = decodeVideoWrapper.getSampleTime() / 1000;
        }
        while ((decodeVideoWrapper.getSampleTime() != -1) && videoPtsMs < timePtsMs) {
            // Every frame up to the target is decoded, so the next decodeVideoFrame call continues
            // from there.
            decodeVideoWrapper.decodeVideoFrame();
            videoPtsMs = decodeVideoWrapper.getSampleTime() / 1000;
        }
    }

    private void initSegmentFrames() {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            return;
        }

        decodeUntilTimeStamp(mStartPtsMs);
        mGLTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        int frameSlot = 10;
        GlFrameBuffer tmpFrameBuffer = new GlFrameBuffer(decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight);
        for (int i = 0; i < frameSlot; ++i) {
            // Example: a 1280 x 720 video needs 3,686,400 bytes per frame, about 36.9 MB for ten.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(decodeVideoWrapper.mVideoWidth * decodeVideoWrapper.mVideoHeight * 4);
            int textureId = decodeVideoWrapper.decodeVideoFrame();
            if (textureId == -1) {
                // At end of stream the loop stops and leaves the list shorter.
                return;
            }
            tmpFrameBuffer.bind();
            mGLTextureRenderer.drawFrame(textureId, GlConstants.VERTEX_BUFFER, 2,
                GlConstants.TEXTURE_BUFFER, 2, GlConstants.MATRIX, GlConstants.MATRIX, false);
            // glFinish makes sure drawing is complete before glReadPixels copies the framebuffer
            // into the buffer.
            GLES20.glFinish();
            GLES20.glReadPixels(0, 0, decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            tmpFrameBuffer.unbind();
            mSegmentFrames.add(byteBuffer);
        }
    }

    private void initFrameIndexMap() {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            return;
        }

        // initSegmentFrames has left the extractor past mStartPtsMs, so this seeks back before
        // mapping timestamps.
        skipUntilTimeStamp(mStartPtsMs);
        // Sixty entries give six passes over the ten cached frames.
        for (int i = 0; i < 60; ++i) {
            // A sample size of zero or less ends mapping at end of stream.
            if (decodeVideoWrapper.getSampleSize() <= 0) {
                break;
            }
            Long realTimePtsMs = decodeVideoWrapper.getSampleTime() / 1000;
            mFrameIndexMap.put(realTimePtsMs, i);
            decodeVideoWrapper.nextFrame();
            // After the loop this holds the last mapped pts, which processMediaSample uses to
            // detect leaving the stretch.
            mEndPtsMs = realTimePtsMs;
        }
    }
}
