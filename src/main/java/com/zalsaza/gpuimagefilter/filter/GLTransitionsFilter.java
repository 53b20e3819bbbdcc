/*
 * Renders transitions between consecutive video segments. While a sample falls in the transition
 * window at the start of a segment, a background TransitionDecoder supplies frames of the previous
 * clip from beyond its end time; these are converted from OES to a 2D texture, cropped, and
 * blended with the incoming sample by a named GlTransitionEffect or by an ElbeDex effect.
 * applyParameter loads transition descriptions and effects, setTimeRanges builds the decoder and
 * per-segment transition ranges, and processMediaSample then tracks the segment, computes
 * progress, matches decoded frames and draws. Outside a window the decoder is sought on a separate
 * thread, under decodeLock, towards the next transition. init must run first, and destroy releases
 * everything and restores the global SDK flag.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Message;

import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlFrameBuffer;
import com.bytedance.bdtracker.GlTrace;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.OesTextureRenderer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elbedex.ElbeDex;
import com.zalsaza.api.config.ApiConfig;
import com.zalsaza.common.CommonHolder;
import com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.gpuimagefilter.param.TransitionInfo;
import com.zalsaza.gpuimagefilter.utils.FrameDataUtils;
import com.zalsaza.gpuimagefilter.utils.GlTransitionEffect;
import com.zalsaza.gpuimagefilter.utils.TransitionDecoder;
import com.zalsaza.svplayer.MediaExtractor;
import com.zalsaza.svplayer.MediaExtractorCompositor;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GL2.0过渡特效Filter,wrap过渡的算法实现和渲染
 */

public class GLTransitionsFilter extends BaseFilter2 {

    //分段视频间过渡信息
    private List<TransitionInfo> transitionInfos = null;
    /**
     * Transition windows keyed by getFileName of each segment: each starts at that segment's
     * mEndDts and lasts its transition duration converted from ms to µs. Rebuilt by
     * prepareSegments.
     */
    private LinkedHashMap<String, TimeRange> segmentTimeRanges = null;
    //分段视频剪切比率
    private ArrayList<RectF> clipRects;

    //每个过渡效果都对应到一个GLTransition实现
    private LinkedHashMap<String, GlTransitionEffect> glTransitions = null;
    /**
     * ElbeDex effect ids keyed by transition name, filled by createOrUpdateEffect with positive
     * ids only; every id is destroyed in destroy.
     */
    private LinkedHashMap<String, Integer> effectIds = null;
    //每一个视频文件对应一个Extractor
    private MediaExtractorCompositor compositor = null;
    /**
     * Non-null while an asynchronous seek is pending; seekDecoderAsync only creates a new task
     * when this is null, and the task clears it after seeking.
     */
    private Runnable seekTask = null;
    private TransitionDecoder transitionDecoder;  //负责视频过渡效果帧的解码
    /**
     * Created in init; serialises decoder use between the seek thread and destroy.
     */
    private Object decodeLock;
    /**
     * Texture id left by the seek thread's last seekTo or decodeNextFrame, -1 when none; reset to
     * -1 after every transition frame.
     */
    private int pendingFrameIndex = -1;
    //保存最近一次过渡处理的纹理，如果异常情况出现，可以返回最后一次成功处理的纹理
    private int lastTextureId = -1;

    /**
     * ApiConfig.sdkFlag as it was before prepareSegments forced it to true; written back in
     * destroy.
     */
    private boolean savedSdkFlag;
    /**
     * Seeks done since the last reset: the first two use seekTo, later ones decode forward frame
     * by frame. Reset on a segment change or when a transition ends.
     */
    private int seekCount = 0;

    /**
     * -1 until syncDecoderSize copies the decoder's size; set only once.
     */
    int videoWidth = -1;
    int videoHeight = -1;
    //解码输出的纹理变换矩阵
    public float[] transformMatrix = null;

    /**
     * Created in init; draws the decoder's external OES texture into the decoder framebuffer,
     * applying crop, flip and scale.
     */
    OesTextureRenderer oesConverter = null;

    /**
     * Created on first OF draw and reused for later frames.
     */
    private ElbeDex.OF_FrameData frameData = null;

    /**
     * True when the latest sample has non-zero encode width and height; while true
     * seekDecoderAsync returns without seeking.
     */
    private boolean usesEncodeSize = false;

    /**
     * 过渡是否被激活
     */
    private boolean transitionActive = false;

    /**
     * True only when transitions are set, the entry at segmentIndex is non-null and a
     * GlTransitionEffect is registered under its name; otherwise the OF path draws the transition.
     */
    protected boolean hasGlTransition(int segmentIndex) {
        if (transitionInfos == null || transitionInfos.get(segmentIndex) == null)
            return false;
        String effectId = transitionInfos.get(segmentIndex).name;
        GlTransitionEffect glTransitionEffect = glTransitions.get(effectId);
        return (glTransitionEffect != null);
    }

    /**
     * Adds the transition durations in µs, or null when there are none, under
     * TRANSITION_DURATIONS.
     */
    @Override
    protected void putVideoPaths(Bundle bundle) {
        super.putVideoPaths(bundle);
        bundle.putIntegerArrayList("TRANSITION_DURATIONS", getTransitionDurations());
    }

    @Override
    protected void setTimeRanges(LinkedHashMap<String, TimeRange> timeRanges) {
        super.setTimeRanges(timeRanges);
        // On the first call no segment is current yet, so playback starts at segment 0.
        if (currentIndex == -1) {
            currentIndex = 0;
            curVideoPath = videoPaths.get(currentIndex);
        }
        // initDecodeWrapper returns early when the decoder is already open on this path.
        initDecodeWrapper(videoPaths.get(currentIndex), timeRanges);
    }

    /**
     * 过渡结束后重置seek计数
     */
    private void restartCurrentSegment() {
        if (transitionDecoder == null) {
            return;
        }
        // Only indexes that have a transition window are handled.
        if (currentIndex <= segmentTimeRanges.size() - 1) {
            getFileName(videoPaths.get(currentIndex));
            // Lets the next seek use seekTo again instead of decoding forward.
            seekCount = 0;
        }
    }

    /**
     * Releases the decoder under decodeLock so a running seek thread cannot use it mid-release,
     * then the converter, the GL effects and every OF effect id. init must have run, since
     * decodeLock, oesConverter and effectIds are dereferenced.
     */
    @Override
    @TargetApi(16)
    public void destroy() {
        GlTrace.checkGlError("destroy start");
        super.destroy();
        GlTrace.checkGlError("destroy end");
        synchronized (decodeLock) {
            if (transitionDecoder != null) {
                transitionDecoder.release();
                transitionDecoder = null;
            }
        }
        transitionInfos = null;

        oesConverter.release();

        if (glTransitions != null) {
            for (GlTransitionEffect transitionEffect : glTransitions.values()) {
                transitionEffect.release();
            }
        }
        glTransitions = null;

        for (int of_effect : effectIds.values()) {
            ElbeDex.destroyEffect(mOFContext, of_effect);
        }
        effectIds = null;
        GlTrace.checkGlError("destroy end");
        Logger.d("GLTransitionsFilter", "GLTransitionsFilter destroy");
        if (seekTask != null) {
            seekTask = null;
        }
        // Mirrors prepareSegments, which loads CommonHolder before touching the flag.
        CommonHolder.getInstance().load();
        ApiConfig.sdkFlag = savedSdkFlag;
    }

    /**
     * Always returns false after the parent has handled the message.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        return false;
    }

    /**
     * Creates the OES converter, the effect maps and the lock; must precede applyParameter, which
     * returns early without glTransitions, and setTimeRanges.
     */
    @Override
    public void init(Context context, int width, int height, boolean needCheckGLSLErrorPerStep, int originType) {
        GlTrace.checkGlError("GLTransitionsFilter init start");
        super.init(context, width, height, needCheckGLSLErrorPerStep, originType);
        oesConverter = new OesTextureRenderer();
        oesConverter.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GlTrace.checkGlError("GLTransitionsFilter init end");

        glTransitions = new LinkedHashMap<>();
        effectIds = new LinkedHashMap<>();
        decodeLock = new Object();
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object objectInfo) {
        // With no transitions every sample goes straight to the parent filter.
        if (transitionInfos == null || transitionInfos.isEmpty()) {
            return super.processMediaSample(mediaSample, objectInfo);
        }

        setupSourceHandler();

        // Recorded per sample; it disables asynchronous seeking.
        usesEncodeSize = (mediaSample.mEncodeWidth != 0 && mediaSample.mEncodeHeight != 0);
        // Moves currentIndex to the segment containing the timestamp and triggers a seek when
        // stepping back.
        updateCurrentIndex(mediaSample.mTimestampMs);
        // Sample time is in ms; decoder times are in µs.
        long timestampUs = mediaSample.mTimestampMs * 1000;
        String path = null;

        //当前段前后的过渡均无效时直接交给父类处理
        if (currentIndex >= 0 && currentIndex <= transitionInfos.size() - 1 && transitionInfos.get(currentIndex) != null &&
                (transitionInfos.get(currentIndex).name.isEmpty() || transitionInfos.get(currentIndex).duration == 0) &&
                (currentIndex < 1 || transitionInfos.get(currentIndex - 1) == null || transitionInfos.get(currentIndex - 1).name.isEmpty()
                        || transitionInfos.get(currentIndex - 1).duration == 0)) {
            // Neither the transition into this segment nor the one out of it has a name and a
            // duration, so nothing here needs the decoder.
            return super.processMediaSample(mediaSample, objectInfo);
        }

        // Transition info k-1 governs the window at the start of segment k, so the previous
        // segment's file name keys its time range.
        if (currentIndex >= 1) {
            path = getFileName(videoPaths.get(currentIndex - 1));
        }

        //计算过渡进度
        float percent = computeTransitionPercent(mediaSample.mTimestampMs, path);
        // Negative percent means the sample lies outside any transition window.
        if (percent >= 0 && percent <= 1.0) {
            if (transitionDecoder != null) {
                // Timestamp of this frame in microseconds, before any decoder shift; it is used later
                // to derive the OF animation time.
                long sampleTime = timestampUs;
                int srcTextureId = -1;
                // Without bufferInfo the decoder has produced nothing; srcTextureId stays -1 and
                // convertOesTexture fails, leading to the lastTextureId fallback.
                if (transitionDecoder.bufferInfo != null) {
                    long decodeTimestampUs = transitionDecoder.bufferInfo.presentationTimeUs;
                    // Shifts into the decoder timeline by the durations of all transitions before
                    // the previous segment; with durations 500 and 800 ms and currentIndex 2,
                    // 500,000 µs are added.
                    timestampUs = timestampUs + getSegmentStartUs(currentIndex - 1);
                    // A frame prepared by the seek thread is taken if the decoder is within 200 ms
                    // of the target.
                    if (pendingFrameIndex != -1 && Math.abs(decodeTimestampUs - timestampUs) < 200000) {
                        srcTextureId = pendingFrameIndex;
                        if (srcTextureId == -1)
                            srcTextureId = transitionDecoder.pollFrame();
                        if (srcTextureId != -1) {
                            //释放已取出的解码帧
                            transitionDecoder.releaseOutputFrame();
                        }
                    } else {
                        // Otherwise frames are pulled and released until the decoder reaches the
                        // target or none is ready; srcTextureId keeps the last id polled.
                        while (timestampUs > decodeTimestampUs) {
                            srcTextureId = transitionDecoder.pollFrame();
                            if (srcTextureId == -1) {
                                break;
                            } else {
                                //释放已取出的解码帧
                                transitionDecoder.releaseOutputFrame();
                            }
                            decodeTimestampUs = transitionDecoder.bufferInfo.presentationTimeUs;
                        }
                    }
                }
                // Cleared so a frame from an older seek is not taken on a later sample.
                pendingFrameIndex = -1;
                // Samples marked upside down are flipped during OES conversion.
                if (mediaSample.mShouldUpsideDown) {
                    oesConverter.setFlipY(true);
                }

                // Encode size wins; a zero encode dimension falls back to the sample size.
                int oesTextureWidth = 0, oesTextureHeight = 0;
                //编码宽高为0时使用mWidth，mHeight
                if (mediaSample.mEncodeWidth == 0)
                    oesTextureWidth = mediaSample.mWidth;
                else
                    oesTextureWidth = mediaSample.mEncodeWidth;
                if (mediaSample.mEncodeHeight == 0)
                    oesTextureHeight = mediaSample.mHeight;
                else
                    oesTextureHeight = mediaSample.mEncodeHeight;

                // Returns the decoder framebuffer texture, or -1 when no decoded frame or decoder
                // exists.
                srcTextureId = convertOesTexture(srcTextureId, oesTextureWidth, oesTextureHeight, mediaSample.mTimestampMs, percent);
                // Repeats the last successfully converted texture rather than dropping the
                // transition frame.
                if (srcTextureId == -1 && lastTextureId != -1) {
                    srcTextureId = lastTextureId;
                }

                TransitionInfo transitionInfo = transitionInfos.get(currentIndex - 1);
                if (srcTextureId != -1 && transitionInfo != null) {
                    // Named GL effects take precedence; any other name is drawn through its OF
                    // effect.
                    if (hasGlTransition(currentIndex - 1)) {
                        drawGlTransition(transitionInfo.name, mediaSample, srcTextureId, percent);
                    } else {
                        // Time since the window start in ms; the int cast applies before the
                        // division, e.g. 5,200,000 − 5,000,000 µs gives 200.
                        int offsetTime = (int) (sampleTime - segmentTimeRanges.get(path).mStartDts) / 1000;
                        drawOfTransition(transitionInfo.name, mediaSample, srcTextureId, offsetTime);
                    }
                    // Kept as the fallback for later frames.
                    lastTextureId = srcTextureId;
                } else {
                    //没有可用的纹理，直接返回false
                    Logger.error("SwitchSource", "GLTransitionsFilter drawTransitions invalid texture ! timeStamp " + timestampUs);
                    // Without any texture the sample is not delivered.
                    return false;
                }
            }

        } else {
            //过渡之外，将解码器seek到当前段的过渡起点
            if (transitionDecoder != null && transitionDecoder.bufferInfo != null && timeRanges != null && currentIndex >= 0 && compositor != null && timestampUs != 0 && currentIndex <= segmentTimeRanges.size() - 1 && videoPaths != null) {
                // Outside a window the decoder is prepared for the next transition.
                long decodeSampleTime = transitionDecoder.bufferInfo.presentationTimeUs;
                path = getFileName(videoPaths.get(currentIndex));
                // Target is the current segment's end plus the offset of earlier transitions,
                // where the next transition's frames begin in the decoder timeline.
                long afterSampleTime = timeRanges.get(path).mEndDts + getSegmentStartUs(currentIndex);
                long diff = afterSampleTime - decodeSampleTime;
                // Seeks when the decoder lags the target by more than 20 ms or leads it by more
                // than 200 ms: at diff 50,000 it seeks, at −150,000 it does not, at −250,000 it
                // does.
                if (diff > 20000 || Math.abs(diff) > 200000) {
                    seekDecoderAsync(afterSampleTime);
                    transitionDecoder.releaseOutputFrame();
                }
            }
        }
        // Both the window path and the outside path deliver the sample.
        deliverToDownStream(mediaSample);
        return true;
    }

    /**
     * Builds segmentTimeRanges and registers an extractor and time range per segment in the
     * compositor.
     */
    private void prepareSegments(LinkedHashMap<String, TimeRange> timeRanges) {
        int idx = 0;
        if (timeRanges == null || timeRanges.isEmpty() || transitionInfos == null || transitionInfos.isEmpty()) {
            return;
        } else {
            // The compositor is created once and keeps its extractors across decoder rebuilds.
            if (compositor == null) {
                compositor = new MediaExtractorCompositor(0);
                compositor.updateClipRects(clipRects);
            }

            if (timeRanges.size() >= 1) {
                CommonHolder.getInstance().load();
                // Saved before forcing the flag to true so destroy can restore it.
                savedSdkFlag = ApiConfig.sdkFlag;
                CommonHolder.getInstance().load();
                ApiConfig.sdkFlag = true;
            }
        }

        try {
            // Rebuilt from scratch on every call.
            segmentTimeRanges = new LinkedHashMap<>();
            for (Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
                // idx is not incremented here, so once it reaches the last transition index all
                // remaining entries are skipped: with three segments and three infos only segments
                // 0 and 1 get windows.
                if (idx == transitionInfos.size() - 1) {
                    continue;
                }
                TimeRange timeRange = new TimeRange();
                timeRange.mStartDts = entry.getValue().mEndDts;
                // Duration in ms becomes µs: a clip ending at 3,000,000 µs with a 500 ms
                // transition gets the window 3,000,000–3,500,000.
                timeRange.mEndDts = timeRange.mStartDts + 1000 * transitionInfos.get(idx).duration;
                segmentTimeRanges.put(entry.getKey(), timeRange);
                // Adds an extractor only if the compositor has none for this path.
                createExtractor(videoPaths.get(idx), compositor);
                compositor.setTimeRange(videoPaths.get(idx), timeRange);
                idx++;
            }
        } catch (IOException e) {
            // An extractor failure stops the loop, leaving later segments without windows.
            e.printStackTrace();
        }
        // Runs even after an IOException.
        compositor.makeCurrent(this.curVideoPath);
    }

    private String updateCurrentIndex(long timestampMs) {
        // A zero timestamp is ignored unless the first segment is already current.
        if (timeRanges == null || timeRanges.isEmpty() || (currentIndex != 0 && timestampMs == 0)) {
            return null;
        }

        String nextVideoPath = null;
        int newIndex = 0;
        for (Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
            // Ends are in µs and compared in ms: with ends 3,000,000 and 6,000,000 µs, timestamp
            // 4000 selects index 1.
            if (timestampMs < entry.getValue().mEndDts / 1000) {
                nextVideoPath = entry.getKey();
                // Called before currentIndex changes so seekToSegment sees both indexes.
                if (newIndex != currentIndex) {
                    seekToSegment(currentIndex, newIndex);
                }
                currentIndex = newIndex;
                break;
            }
            newIndex++;
        }
        // Null when the timestamp is past every segment end; currentIndex then stays unchanged.
        return nextVideoPath;
    }

    /**
     * Returns null when the compositor is null or already holds an extractor for the path.
     */
    private MediaExtractor createExtractor(String path, MediaExtractorCompositor compositor) throws IOException {
        MediaExtractor mediaExtractor = null;
        if (compositor != null && !compositor.contain(path)) {
            mediaExtractor = new MediaExtractor(3);
            mediaExtractor.setDataSource(path);
            compositor.addCompositorExtractor(path, mediaExtractor);
        }
        return mediaExtractor;
    }

    /**
     * 创建或更新OF特效
     *
     * @return 新建特效的id，失败或更新已有特效时返回-1
     */
    private int createOrUpdateEffect(String glTransitionName, String path) {
        // Returns -1 when the path is missing or init has not created the map.
        if (path == null || effectIds == null) {
            return -1;
        }

        String effect_dir = null;
        int result = -1;
        // The effect directory is the path before its last slash, e.g. "/a/b/fx.json" gives
        // "/a/b".
        int last_index = path.lastIndexOf("/");
        if (last_index < 0) {
            Logger.error("GLTransitionsFilter", "DecodedVideoFilter_backup param is invalid:" + path + ",just return!!!");
            return result;
        } else {
            effect_dir = path.substring(0, last_index);
        }

        // First use of a name creates the effect; later uses update the existing one and return
        // -1.
        if (!effectIds.containsKey(glTransitionName)) //first init
        {
            result = ElbeDex.createEffectFromFile(mOFContext, path, effect_dir);
            // Non-positive ids count as failure and are not stored.
            if (result <= 0) {
                Logger.error("GLTransitionsFilter", "createEffectFromFile failed.just return");
                return -1;
            } else {
                effectIds.put(glTransitionName, result);
            }
        } else //refresh effect
        {
            result = -1;
            ElbeDex.updateEffectFromFile(mOFContext, effectIds.get(glTransitionName), path, effect_dir);
        }
        return result;
    }

    private void drawGlTransition(String type, YYMediaSample mediaSample, int textureId, float percent) {
        GlTransitionEffect glTransitionEffect = glTransitions.get(type);
        if (!(type == null || type.isEmpty() || mediaSample == null || glTransitionEffect == null)) {
            // Output goes to the filter's first framebuffer.
            mFrameBuffers[0].bind();
            GlTrace.checkGlError("drawTransitions start percent " + percent + " sample.mTextureId " + mediaSample.mTextureId + " tex " + textureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0].getFramebufferId());
            int encodeWidth = 0, encodeHeight = 0;
            //编码宽高为0时使用mWidth，mHeight
            if (mediaSample.mEncodeWidth == 0)
                encodeWidth = mediaSample.mWidth;
            else
                encodeWidth = mediaSample.mEncodeWidth;
            if (mediaSample.mEncodeHeight == 0)
                encodeHeight = mediaSample.mHeight;
            else
                encodeHeight = mediaSample.mEncodeHeight;

            // Blends from the decoded previous-clip texture to the current sample texture at the
            // given progress.
            glTransitionEffect.draw(textureId, mediaSample.mTextureId, percent, encodeWidth, encodeHeight);
            // The sample now points at the blended result for downstream filters.
            mediaSample.mTextureId = mFrameBuffers[0].getTextureId();
            mediaSample.mFrameBufferId = mFrameBuffers[0].getFramebufferId();
            GlTrace.checkGlError("drawTransitions end");
            mFrameBuffers[0].unbind();
        } else {
            Logger.error("SwitchSource", "GLTransitionsFilter drawGLTransitions input error ");
        }
    }

    /**
     * 将解码得到的OES纹理转换为2D纹理，失败返回-1
     */
    private int convertOesTexture(int oesTextureId, int width, int height, long timestampMs, float percent) {
        // Without a decoded OES texture there is nothing to convert.
        if (oesTextureId == -1) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter convertOesTex error oesTextureId " + oesTextureId);
            return -1;
        }

        if (transitionDecoder == null) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter convertOesTex error mTransitionVideoDecoder == null");
            return -1;
        }
        // Fills the cached size and matrix if still unset.
        syncDecoderSize();
        GlTrace.checkGlError("convertOesTex start");
        // Crop rects are indexed by segment, so the previous segment's rect is used.
        int rectIndex = currentIndex - 1;
        // Cropping applies only when the rect has positive right and top; otherwise the whole
        // decoded frame is used.
        if (rectIndex >= 0 && clipRects.get(rectIndex) != null && clipRects.get(rectIndex).right > 0 && clipRects.get(rectIndex).top > 0) {
            float rectBottom = clipRects.get(rectIndex).bottom;
            float rectTop = clipRects.get(rectIndex).top;
            float left = clipRects.get(rectIndex).left;
            float right = clipRects.get(rectIndex).right;

            // Rect y values are mirrored for the converter's crop.
            float top = 1 - rectTop;
            float bottom = 1 - rectBottom;

            int clipWidth = (int) (transitionDecoder.width * (right - left));
            // Compares output aspect with the cropped decoder aspect: output 720x1280 and decoder
            // 1080x1920 with a full rect give 1.777 − 1.777 = 0, so the rect is kept.
            float ratio = ((float) height / width) - ((float) (int) (transitionDecoder.height * (bottom - top)) / clipWidth);
            // On an aspect mismatch beyond 0.01 the next segment's rect is used instead, if one
            // exists.
            if (Math.abs(ratio) > 0.01) {
                int index = rectIndex + 1;
                if (index < clipRects.size()) {
                    rectBottom = clipRects.get(index).bottom;
                    rectTop = clipRects.get(index).top;
                    left = clipRects.get(index).left;
                    right = clipRects.get(index).right;
                    top = 1 - rectTop;
                    bottom = 1 - rectBottom;
                }
            }
            oesConverter.setCropRect(top, bottom, left, right);
            // Both framebuffers are recreated to match the output size.
            if (transitionDecoder.frameBuffer.getWidth() != width || transitionDecoder.frameBuffer.getHeight() != height) {
                transitionDecoder.frameBuffer = new GlFrameBuffer(width, height);
                mFrameBuffers[0] = new GlFrameBuffer(width, height);
            }
        } else {
            // Without a usable rect the output takes the decoder's own size.
            width = transitionDecoder.width;
            height = transitionDecoder.height;
            if (transitionDecoder.frameBuffer.getWidth() != width || transitionDecoder.frameBuffer.getHeight() != height) {
                transitionDecoder.frameBuffer = new GlFrameBuffer(width, height);
                mFrameBuffers[0] = new GlFrameBuffer(width, height);
            }
            oesConverter.setCropRect(0, 1, 0, 1);
        }

        //oestexture to fbo
        transitionDecoder.frameBuffer.bind();
        oesConverter.setScaleMode(VideoModeUtils.VideoMode.ScacleToFill);
        oesConverter.draw(oesTextureId, transitionDecoder.transformMatrix, transitionDecoder.width, transitionDecoder.height, width, height);
        // The decoder matrix is reset to the default after drawing, so the next draw uses the
        // default unless the decoder supplies a new one; transformMatrix may share this array.
        System.arraycopy(GlConstants.DEFAULT_MATRIX, 0, transitionDecoder.transformMatrix, 0, transitionDecoder.transformMatrix.length);
        transitionDecoder.frameBuffer.unbind();
        GlTrace.checkGlError("convertOesTex end");
        // The converted frame lives in the decoder's framebuffer texture.
        return transitionDecoder.frameBuffer.getTextureId();
    }

    private boolean initDecodeWrapper(String path, LinkedHashMap<String, TimeRange> timeRanges) {
        // The last segment has no following transition, so no decoder is built for it.
        if (videoPaths == null || currentIndex >= videoPaths.size() - 1 || currentIndex < 0
                || this.timeRanges == null || path == null) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter initDecodeVideoWrapper error:" + path + " mCurVideoIndex " + currentIndex + " mVideoPaths " + videoPaths + " mTimeRanges " + this.timeRanges);
            return false;
        }

        // Keeps the running decoder when it already serves this path.
        if (transitionDecoder != null && path.equals(transitionDecoder.getPath())) {
            return false;
        }
        // Time ranges are keyed by file name, not the full path.
        String segment_path = getFileName(videoPaths.get(currentIndex));
        TimeRange timeRange = this.timeRanges.get(segment_path);
        if (timeRange == null) {
            return false;
        }

        boolean extractorInit = false;
        boolean videoDecoderInit = false;
        // The old decoder is released before a new one replaces it.
        if (transitionDecoder != null) {
            transitionDecoder.release();
        }
        transitionDecoder = new TransitionDecoder();
        // Must precede initExtractor because the compositor is created there.
        prepareSegments(timeRanges);
        if (compositor != null && transitionDecoder.initExtractor(compositor)) {
            extractorInit = true;
        }
        videoDecoderInit = transitionDecoder.initVideoDecoder();
        // The decoder is started even when initialization failed; initialized records the outcome.
        transitionDecoder.setRunning(true);
        transitionDecoder.start();
        if (extractorInit && videoDecoderInit) {
            transitionDecoder.initialized.set(true);
            syncDecoderSize();
        } else {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter initDecodeVideoWrapper error:" + path + " extractorInit " + extractorInit + " videoDecoderInit " + videoDecoderInit);
            transitionDecoder.initialized.set(false);
            return false;
        }
        return true;
    }

    /**
     * Copies the decoder's size and matrix only while the cached values are unset.
     */
    private void syncDecoderSize() {
        if (videoWidth == -1) {
            videoWidth = transitionDecoder.width;
        }
        if (videoHeight == -1) {
            videoHeight = transitionDecoder.height;
        }
        if (transformMatrix == null) {
            transformMatrix = transitionDecoder.transformMatrix;
        }
    }

    /**
     * Returns durations in µs, or null when no transitions are set.
     */
    protected ArrayList<Integer> getTransitionDurations() {
        if (transitionInfos == null || transitionInfos.isEmpty()) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter getTransitionDurations mTransitionInfos null");
            return null;
        }
        ArrayList<Integer> durations = new ArrayList<>();
        for (TransitionInfo info : transitionInfos) {
            durations.add(info.duration * 1000);
        }
        return durations;
    }

    private void seekToSegment(int currentIndex, int newIndex) {
        seekCount = 0;
        // Only stepping back to an earlier segment seeks; forward moves rely on the seek done
        // outside windows.
        if (newIndex < currentIndex) {
            String preVideoPath = getFileName(videoPaths.get(newIndex));
            // Target is the earlier segment's end plus the offset of transitions before it.
            long decodeSampleTime = timeRanges.get(preVideoPath).mEndDts + getSegmentStartUs(newIndex);
            transitionDecoder.setEndOfStream(false);
            seekDecoderAsync(decodeSampleTime);
        }
    }

    /**
     * Skipped while samples carry an encode size.
     */
    private void seekDecoderAsync(final long seekTime) {
        if (usesEncodeSize) {
            return;
        }

        if (seekTask == null) {
            seekTask = new Runnable() {
                @Override
                public void run() {

                    // Holds decodeLock for the whole seek so destroy cannot release the decoder
                    // underneath it.
                    synchronized (decodeLock) {
                        if (transitionDecoder != null && !transitionDecoder.isStopped()) {
                            // After two seeks the decoder decodes forward until within 20 ms of
                            // the target.
                            if (seekCount > 1) {
                                while (seekTime - transitionDecoder.bufferInfo.presentationTimeUs > 20000) {
                                    if (!transitionDecoder.isStopped()) {
                                        pendingFrameIndex = transitionDecoder.decodeNextFrame();
                                    } else {
                                        return; //解码器已停止时退出
                                    }
                                }
                            } else {
                                // Seeks, then steps back 500 ms while the compositor lands more
                                // than 100 ms past the target: target 5,000,000 landing at
                                // 5,300,000 retries at 4,500,000.
                                pendingFrameIndex = transitionDecoder.seekTo(seekTime, 0);
                                long newseekTime = seekTime;
                                //seek位置超过目标100ms时，每次回退500ms重新seek
                                while (compositor.getSampleTime() - seekTime > 100000) {
                                    newseekTime = newseekTime - 500000;
                                    pendingFrameIndex = transitionDecoder.seekTo(newseekTime, 0);
                                }
                                seekCount++;
                            }
                            // Cleared only after a completed seek with a live decoder.
                            seekTask = null;
                        }
                    }
                }
            };
            // Each seek runs on its own new thread.
            new Thread(seekTask).start();
        }
    }

    @Override
    protected synchronized void applyParameter(SourceCompositorFilterParameter filterParameter) {
        super.applyParameter(filterParameter);
        GLTransitionsFilterParameter parameter = (GLTransitionsFilterParameter) filterParameter;
        if (parameter == null) {
            return;
        }

        //解析OF动画配置
        if (parameter.mOFEffectsJson != null && !parameter.mOFEffectsJson.isEmpty()) {
            // Each of_functions element is itself a JSON string, parsed again for its name and
            // path.
            JsonArray mOFFunctions = new JsonParser().parse(parameter.mOFEffectsJson).getAsJsonObject().getAsJsonArray("of_functions");
            for (int i = 0; i < mOFFunctions.size(); i++) {
                JsonObject fuc = new JsonParser().parse(mOFFunctions.get(i).getAsString()).getAsJsonObject();
                String glTransitionName = fuc.get("name").getAsString();
                String effect_path = fuc.get("path").getAsString();
                createOrUpdateEffect(glTransitionName, effect_path);
            }
        }

        // Transition infos are replaced only if at least one entry has a name and positive
        // duration.
        if (parameter.mTransitionInfos != null && hasValidTransitions(parameter.mTransitionInfos)) {
            this.transitionInfos = parameter.mTransitionInfos;
        }

        if (parameter.mClipRects != null) {
            clipRects = parameter.mClipRects;
            if (compositor != null) {
                // Pushes new rects and clip size to an existing compositor.
                compositor.updateClipRects(parameter.mClipRects);
                compositor.updateClipSize(parameter.mClipSize);
            }
        }

        //解析GL动画配置
        if (glTransitions == null || parameter == null || parameter.mTransitionFucsJson.isEmpty()) {
            // With no GL function JSON the method stops after the OF and clip updates.
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter parseParam mTransitionInfos null");
            return;
        }
        // Each gl_functions element is a name; null entries are skipped and a repeated name
        // replaces the earlier effect.
        JsonArray glFuncs = new JsonParser().parse(parameter.mTransitionFucsJson).getAsJsonObject().getAsJsonArray("gl_functions");
        for (int i = 0; i < glFuncs.size(); i++) {
            GlTransitionEffect glTransitionEffect = new GlTransitionEffect();
            if (!glFuncs.get(i).isJsonNull()) {
                glTransitionEffect.setName(glFuncs.get(i).getAsString());
                glTransitions.put(glTransitionEffect.getName(), glTransitionEffect);
            }
        }
    }

    /**
     * True as soon as one entry has a non-empty name and a positive duration.
     */
    protected boolean hasValidTransitions(List<TransitionInfo> transitionInfos) {
        if (transitionInfos == null || transitionInfos.isEmpty()) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter checkTransitions transitionInfos null");
            return false;
        }
        boolean validTransitions = false;
        for (TransitionInfo transitionInfo : transitionInfos) {
            if (transitionInfo.name == null || transitionInfo.name.isEmpty() || transitionInfo.duration <= 0) {
                continue;
            } else {
                validTransitions = true;
                break;
            }
        }
        return validTransitions;
    }

    /**
     * Returns transition progress in [0, 1] for the window after the previous segment's end, or -1
     * outside it.
     */
    private float computeTransitionPercent(long timestampMs, String path) {
        if (path == null || timeRanges == null || timeRanges.get(path) == null || currentIndex < 1)
            return -1.0f;

        // ms since the previous segment ended: timestamp 3200 after an end of 3,000,000 µs gives
        // 200.
        long milliSecond = (timestampMs - timeRanges.get(path).mEndDts / 1000);

        if ((currentIndex - 1) >= transitionInfos.size()) return -1.0f;
        TransitionInfo transitionInfo = transitionInfos.get(currentIndex - 1);
        float totalDuration = 0;

        if (transitionInfo == null) {
            Logger.error("SwitchSource", "GLTransitionsFilter computeTransitionPercent error transitionInfo  " + transitionInfo);
            return -1.0f;
        }
        totalDuration = transitionInfo.duration;

        // Inside the window: 200 ms of a 500 ms transition gives 0.4.
        if (milliSecond >= 0 && totalDuration > 0 && milliSecond <= totalDuration) {
            float percent = 0.0f;
            transitionActive = true;
            percent = milliSecond / (totalDuration * 1.0f);
            //进度超过90%时加上2%并保留两位小数，最大为1
            if (percent > 0.9f && percent <= 1.0f) {
                // Near the end progress is pushed up and rounded: 0.93 becomes 0.95, and 0.99
                // becomes 1.01, capped at 1.0.
                percent = Math.min(1.0f, Math.round((percent + 0.02) * 100f) / 100f);
            }
            return percent;
        }
        // Leaving an active window ends the transition and resets the seek count once.
        if (milliSecond > totalDuration && transitionActive && transitionDecoder != null) {
            transitionActive = false;
            restartCurrentSegment();
        }
        return -1.0f;
    }

    /**
     * Keeps the last slash: "/a/b/clip.mp4" gives "/clip.mp4"; a path without a slash makes
     * substring(-1) throw.
     */
    public String getFileName(String url) {
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Sums the durations of transitions before the index in µs: durations 500 and 800 ms with
     * index 2 give 1,300,000.
     */
    long getSegmentStartUs(int currentIndex2Start) {
        long startDts = 0;
        for (int i = 0; i < currentIndex2Start; i++) {
            startDts += (transitionInfos.get(i).duration * 1000);
        }

        return startDts;
    }

    /**
     * Draws through the named OF effect; names without a created effect are only logged.
     */
    protected void drawOfTransition(String type, YYMediaSample mediaSample, int textureId, int segTimestamp) {
        if (!(type == null || type.isEmpty() || mediaSample == null || !effectIds.containsKey(type))) {
            int[] inputTextures = {textureId};
            int effectId = effectIds.get(type);
            // Positions the effect animation at the offset in ms into the transition window.
            ElbeDex.seekEffectAnimation(mOFContext, effectId, segTimestamp);
            if (frameData == null) {
                frameData = new ElbeDex.OF_FrameData();
            }
            frameData.audioFrameData = mediaSample.mAudioFrameData;
            frameData.faceFrameDataArr = mediaSample.mFaceFrameDataArr;
            frameData.segmentFrameData = mediaSample.mSegmentFrameData;
            // Prepares frame data at the filter's output size.
            ElbeDex.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);

            int encodeWidth = 0, encodeHeight = 0;
            //编码宽高为0时使用mWidth，mHeight
            if (mediaSample.mEncodeWidth == 0)
                encodeWidth = mediaSample.mWidth;
            else
                encodeWidth = mediaSample.mEncodeWidth;
            if (mediaSample.mEncodeHeight == 0)
                encodeHeight = mediaSample.mHeight;
            else
                encodeHeight = mediaSample.mEncodeHeight;

            // Renders into the filter's own texture at the encode size, with the decoded texture
            // as input.
            ElbeDex.applyFrame(mOFContext, effectId, FrameDataUtils.createInputTextures(inputTextures, mediaSample), FrameDataUtils.createOutputTextures(encodeWidth, encodeHeight, mTexture.getTextureId()));
            // The parent then draws the result into its framebuffer for the sample.
            super.drawToFrameBuffer(mediaSample);
        } else {
            Logger.error("SwitchSource", "GLTransitionsFilter drawOFTransitions input error ");
        }
    }
}
