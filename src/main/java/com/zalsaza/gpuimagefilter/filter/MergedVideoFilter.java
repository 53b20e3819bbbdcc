/*
 * Splits each incoming frame into pixel regions read from a JSON config, adds frames decoded from
 * separate video files, and passes all of these textures to the ElbeDex effect, which renders a
 * single output texture. updateParams reads op-type bits and sets up decoders, the effect, its
 * config and per-frame data. processMediaSample then crops each region into its own framebuffer
 * and decodes video frames matched to the sample timestamp. It applies the effect into the base
 * filter's texture and sends the resized sample downstream. Until an effect and the region
 * framebuffers exist, samples pass through unchanged.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.bytedance.bdtracker.MediaLog;
import com.bytedance.bdtracker.GLTextureRenderer;
import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlTrace;
import com.bytedance.bdtracker.GlFrameBuffer;
import com.elbedex.ElbeDex;
import com.elbedex.ElbeDex.OF_FaceFrameData;
import com.elbedex.ElbeDex.OF_FrameData;
import com.elbedex.ElbeDex.OF_Texture;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergedVideoFilter extends BaseFilter
{
    private static final String TAG = "MergedVideoFilter";

    /**
     * These keys form the JSON path videoConfig.mergedVideo.videoConfig.rect, an array whose
     * entries each hold x, y, width and height in source pixels.
     */
    private final static String KEY_VIDEO_CONFIG = "videoConfig";
    private final static String KEY_MERGED_VIDEO = "mergedVideo";
    private final static String KEY_RECT = "rect";
    private final static String KEY_X = "x";
    private final static String KEY_Y = "y";
    private final static String KEY_WIDTH = "width";
    private final static String KEY_HEIGHT = "height";

    /**
     * Read from the directory that holds the effect file.
     */
    private final static String KEY_UIINFO_CONF = "uiinfo.conf";

    /**
     * Gates processMediaSample and becomes true only at the end of updateParamPath, after the
     * effect exists and the region framebuffers are built.
     */
    private boolean mIsUseEffect = false;
    /**
     * Created in init and reused for every frame, so audio data from the last sample that carried
     * audio stays attached to later samples that carry none.
     */
    private OF_FrameData mFrameData = null;

    /**
     * Recorded in init; updateTargetOutputSize compares against these values so it rebuilds the
     * base filter only when the size really changes.
     */
    private int mTargetOutputWidth = 0;
    private int mTargetOutputHeight = 0;
    /**
     * Holds only decoders that initialized successfully, in list order; their textures follow the
     * region textures in the input array.
     */
    private List<DecodeVideoWrapper> mDecodeVideoWrapperList = new ArrayList<>();
    /**
     * Region count plus decoder count, fixed when the config is parsed, e.g. 2 regions and 1
     * decoder give 3 input slots.
     */
    private int mInputTextureCount = 0;
    private OF_Texture[] mInputTextureArr = null;
    private OF_Texture[] mOutputTextureArr = null;
    /**
     * Regions in source-frame pixels; index i feeds input texture slot i.
     */
    private ClipRect[] mVideoConfigRects = null;
    /**
     * One per region, all sized to the first region's width and height.
     */
    private GlFrameBuffer[] mVideoFrameBuffers = null;
    /**
     * Indexed like the regions, built lazily on first use and reset to null whenever new regions
     * are parsed.
     */
    private FloatBuffer[] mVideoTexCoordBuffers = null;//合成视频动态texCoord
    /**
     * Scratch values that calculateTexCoord overwrites before building each region's buffer.
     */
    private float[] mClipTexCoord = new float[]{0.0f, 0.0f,     // 0 bottom left
                                                1.0f, 0.0f,     // 1 bottom right
                                                0.0f, 1.0f,     // 2 top left
                                                1.0f, 1.0f};    // 3 top right
    /**
     * Samples the 2D texture of the incoming sample; the OES renderer below samples the external
     * textures produced by the decoders.
     */
    private GLTextureRenderer mGLTextureRenderer = null;
    private GLTextureRenderer mGLTextureRendererOES = null;

    public static class ClipRect
    {
        public int left;
        public int top;
        public int width;
        public int height;

        public ClipRect(int left, int top, int width, int height)
        {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Converts a pixel region into normalized texture coordinates for one region index, once per
     * index until the cache is reset. For a 720x1280 source and region (0, 640, 720, 640), u runs
     * 0..1 and v runs 640/1280=0.5 to 1280/1280=1.0.
     */
    private void calculateTexCoord(int index, ClipRect clipRect, int srcWidth, int srcHeight)
    {
        // Sized to the current region count, so it must be reset whenever the regions change.
        if (mVideoTexCoordBuffers == null)
            mVideoTexCoordBuffers = new FloatBuffer[mVideoConfigRects.length];

        if (mVideoTexCoordBuffers[index] == null) {
            mClipTexCoord[0] = clipRect.left / (float)srcWidth;
            mClipTexCoord[1] = clipRect.top / (float)srcHeight;
            mClipTexCoord[2] = (clipRect.left + clipRect.width) / (float)srcWidth;
            // Corners 0 and 1 share v=top/srcHeight, corners 2 and 3 share
            // v=(top+height)/srcHeight, and u alternates between the left and right edge.
            mClipTexCoord[3] = mClipTexCoord[1];
            mClipTexCoord[4] = mClipTexCoord[0];
            mClipTexCoord[5] = (clipRect.top + clipRect.height) / (float)srcHeight;
            mClipTexCoord[6] = mClipTexCoord[2];
            mClipTexCoord[7] = mClipTexCoord[5];
            mVideoTexCoordBuffers[index] = GlConstants.createFloatBuffer(mClipTexCoord);
        }
    }

    /**
     * Builds one decoder that starts at the video's startTime on the sample timeline and returns
     * false if either the extractor or the decoder fails to initialize; only successful decoders
     * join the list.
     */
    private boolean initVideoPlayer(MergedVideoFilterParameter.VideoInfo videoInfo)
    {
        MediaLog.d(TAG, "initVideoPlayer videoPath:" + videoInfo.videoPath);
        DecodeVideoWrapper decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        decodeVideoWrapper.mStartTime2Background = videoInfo.startTime;
        boolean initExtractor = decodeVideoWrapper.initVideoExtractor(videoInfo.videoPath);
        boolean initVideoDecoder = decodeVideoWrapper.initVideoDecoder();
        // The texture is set up before the results are checked, so it happens even for a decoder
        // that is then discarded.
        decodeVideoWrapper.initVideoTexture();
        if (!initExtractor || !initVideoDecoder)
        {
            MediaLog.error((Object) TAG, "initVideoPlayer error:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }
        else
        {
            MediaLog.d(TAG, "initVideoPlayer success:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(true);
            mDecodeVideoWrapperList.add(decodeVideoWrapper);
            return true;
        }
    }

    /**
     * A null list leaves the current decoders untouched; otherwise all existing decoders are
     * destroyed and rebuilt, stopping at the first failure with the earlier ones kept.
     */
    private boolean initVideoPlayers(List<MergedVideoFilterParameter.VideoInfo> videoList)
    {
        if (videoList == null)
            return true;

        for (DecodeVideoWrapper decodeVideoWrapper : mDecodeVideoWrapperList)
            decodeVideoWrapper.destroy();
        mDecodeVideoWrapperList.clear();

        for (MergedVideoFilterParameter.VideoInfo videoInfo : videoList)
        {
            if (!initVideoPlayer(videoInfo))
                return false;
        }
        return true;
    }

    /**
     * Treats each line of the config as a separate JSON object; a line that fails to parse is
     * logged and skipped, and the last valid line sets the regions. It then sizes the input and
     * output texture arrays and resizes the filter output to the first region.
     */
    private void parseUiInfoConf(String configFolder)
    {
        String configPath = configFolder + "/" + KEY_UIINFO_CONF;
        try
        {
            FileInputStream in = new FileInputStream(configPath);
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            while ((line = br.readLine()) != null)
            {
                try
                {
                    JSONObject confJson = new JSONObject(line);
                    JSONArray rectArray = confJson.getJSONObject(KEY_VIDEO_CONFIG)
                        .getJSONObject(KEY_MERGED_VIDEO)
                        .getJSONObject(KEY_VIDEO_CONFIG)
                        .getJSONArray(KEY_RECT);
                    ClipRect[] rects = new ClipRect[rectArray.length()];
                    for (int i = 0; i < rectArray.length(); i++)
                    {
                        JSONObject jsonRect = rectArray.getJSONObject(i);
                        int x = jsonRect.getInt(KEY_X);
                        int y = jsonRect.getInt(KEY_Y);
                        int w = jsonRect.getInt(KEY_WIDTH);
                        int h = jsonRect.getInt(KEY_HEIGHT);
                        rects[i] = new ClipRect(x, y, w, h);
                    }
                    mVideoConfigRects = rects;
                    // Forces the texture coordinates to be recomputed for the new regions.
                    mVideoTexCoordBuffers = null;
                }
                catch (Exception e)
                {
                    MediaLog.error((Object) TAG, "parse filter config exception:" + e.getMessage());
                }

            }
            // The decoder count comes from the list at this moment, so decoders must be
            // initialized before the config is parsed for their textures to get slots.
            if (mVideoConfigRects.length > 0 && mVideoConfigRects[0] != null) {
                mInputTextureCount = mVideoConfigRects.length;
                if (mDecodeVideoWrapperList.size() > 0)
                    mInputTextureCount += mDecodeVideoWrapperList.size();
                mInputTextureArr = new OF_Texture[mInputTextureCount];
                for (int i = 0; i < mInputTextureCount; i++)
                    mInputTextureArr[i] = new OF_Texture();
                mOutputTextureArr = new OF_Texture[1];
                mOutputTextureArr[0] = new OF_Texture();

                // The output takes the first region's size; the base filter is rebuilt only if
                // that size differs from the current one.
                updateTargetOutputSize(mVideoConfigRects[0].width, mVideoConfigRects[0].height);
            }

            in.close();
            inputStreamReader.close();
            br.close();
        }
        catch (Exception e)
        {
            MediaLog.error((Object) TAG, "parse filter config exception:" + e.getMessage());
        }

    }

    /**
     * A null path disables the effect; a path without '/' is rejected and leaves the current state
     * as it is. The resource directory is the path up to the last slash, e.g. "/a/b/e" gives
     * "/a/b". The effect is created on first use and updated afterwards.
     */
    private void updateParamPath(MergedVideoFilterParameter param)
    {
        if (null == param.mEffectPath) {
            mIsUseEffect = false;
            return;
        }
        MediaLog.d(TAG, "updateParamPath mEffectPath:" + param.mEffectPath);
        int keyIndex = param.mEffectPath.lastIndexOf("/");
        if (keyIndex < 0) {
            MediaLog.error((Object) TAG, TAG + "_backup param is invalid:" + param.mEffectPath + ",just return!!!");
            return;
        }
        String resRootDir = param.mEffectPath.substring(0, keyIndex);

        // Parsing runs first so the region framebuffers built below match the new regions.
        parseUiInfoConf(resRootDir);
        if (mFilterId <= 0) {
            mFilterId = ElbeDex.createEffectFromFile(mOFContext, param.mEffectPath, resRootDir);
            if (mFilterId <= 0) {
                MediaLog.error((Object) TAG, "createEffectFromFile failed.just return");
                mIsUseEffect = false;
                return;
            }
        } else {
            ElbeDex.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, resRootDir);
        }
        initVideoConfigFrameBuffer();
        this.registerOFCallbackMsg();
        mIsUseEffect = true;
    }

    /**
     * Calls the base destroy rather than this class's, so the effect, decoders and region
     * framebuffers survive; framebuffer reuse is switched off during the rebuild and back on
     * afterwards.
     */
    private void updateTargetOutputSize(int outputWidth, int outputHeight) {
        if (outputWidth != mTargetOutputWidth || outputHeight != mTargetOutputHeight) {
            setFrameBufferReuse(false);
            super.destroy();
            init(mContext, outputWidth, outputHeight, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    /**
     * Releases the base resources, region framebuffers, decoders, both renderers and the effect;
     * resetting mFilterId to -1 makes a later updateParamPath create a new effect.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy()
    {
        GlTrace.checkGlError("destroy start");
        super.destroy();
        GlTrace.checkGlError("destroy end");
        destroyConfigFrameBuffer();

        for (DecodeVideoWrapper decodeVideoWrapper : mDecodeVideoWrapperList)
        {
            decodeVideoWrapper.destroy();
        }
        if (mGLTextureRenderer != null) {
            mGLTextureRenderer.release();
            mGLTextureRenderer = null;
        }
        if (mGLTextureRendererOES != null) {
            mGLTextureRendererOES.release();
            mGLTextureRendererOES = null;
        }
        if (mFilterId != -1)
        {
            ElbeDex.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlTrace.checkGlError("destroy end");
        MediaLog.d(TAG, "destroy");
    }

    /**
     * After this the array is null, so processMediaSample passes samples through until
     * initVideoConfigFrameBuffer runs again.
     */
    public void destroyConfigFrameBuffer()
    {
        if (mVideoFrameBuffers == null)
            return;
        for (int i = 0; i < mVideoFrameBuffers.length; i++)
        {
            mVideoFrameBuffers[i].release();
        }
        mVideoFrameBuffers = null;
        GlTrace.checkGlError("destroyConfigFrameBuffer end");
    }

    /**
     * Runs the base init, records the target size, and creates fresh frame data and renderers; any
     * face or audio data held before is dropped.
     */
    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean flip, int of_context)
    {
        GlTrace.checkGlError("init start");
        super.init(context, outputWidth, outputHeight, flip, of_context);
        mTargetOutputWidth = outputWidth;
        mTargetOutputHeight = outputHeight;
        GlTrace.checkGlError("init end");
        MediaLog.d(TAG, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight);
        mFrameData = new OF_FrameData();
        mGLTextureRenderer = new GLTextureRenderer();
        mGLTextureRendererOES = new GLTextureRenderer();
        mGLTextureRendererOES.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Keeps the existing framebuffers when their count and first-region size still match;
     * otherwise rebuilds all of them at the first region's size, e.g. regions 720x640 and 360x360
     * both get 720x640 buffers.
     */
    public void initVideoConfigFrameBuffer()
    {
        if (mVideoConfigRects == null || mVideoConfigRects.length == 0 || mVideoConfigRects[0] == null)
            return;
        int width = mVideoConfigRects[0].width;
        int height = mVideoConfigRects[0].height;

        if (mVideoFrameBuffers != null && mVideoFrameBuffers[0] != null)
        {
            if (mVideoFrameBuffers[0].getWidth() == width && mVideoFrameBuffers[0].getHeight() == height
                    && mVideoFrameBuffers.length == mVideoConfigRects.length)
            {
                return;
            }
            else
            {
                destroyConfigFrameBuffer();
            }
        }
        mVideoFrameBuffers = new GlFrameBuffer[mVideoConfigRects.length];
        for (int i = 0; i < mVideoConfigRects.length; i++)
        {
            mVideoFrameBuffers[i] = new GlFrameBuffer(width, height);
        }
        GlTrace.checkGlError("initVideoConfigFrameBuffer end");
    }

    /**
     * Passes the sample through unchanged when the effect or regions are not ready. Otherwise it
     * attaches audio and face data and seeks the animation to the sample time. It then fills the
     * region and video input slots, applies the effect, and draws and delivers the result at the
     * target size.
     */
    @Override
    public boolean processMediaSample(final YYMediaSample mediaSample, Object extraInfo)
    {
        if (!mIsUseEffect || mVideoConfigRects == null || mVideoFrameBuffers == null) {
            deliverToDownStream(mediaSample);
            return true;
        }

        processSendMessage(mediaSample.mTimestampMs);

        if(mediaSample.mAudioFrameData != null) {
            mFrameData.audioFrameData = mediaSample.mAudioFrameData;
            mFrameData.audioFrameData.microphoneVolume = mediaSample.mRecordAudioVolume;
        }

        // Runs only when face or audio data exists; an empty face array still counts, because it
        // is non-null.
        if (null != mFrameData.faceFrameDataArr || mFrameData.audioFrameData != null)
            ElbeDex.prepareFrameData(mOFContext, mTargetOutputWidth, mTargetOutputHeight, mFrameData);

        //为动画seek到当前dts
        ElbeDex.seekEffectAnimation(mOFContext, mFilterId, (int)mediaSample.mTimestampMs);

        int srcWidth = mediaSample.mWidth;
        int srcHeight = mediaSample.mHeight;
        // Each region is cropped from the sample texture into its own framebuffer, and that
        // framebuffer's texture becomes input slot i.
        for (int i = 0; i < mVideoConfigRects.length; i++)
        {
            mInputTextureArr[i].format = GLES20.GL_RGBA;
            mInputTextureArr[i].width = mVideoConfigRects[i].width;
            mInputTextureArr[i].height = mVideoConfigRects[i].height;
            mInputTextureArr[i].target = GLES20.GL_TEXTURE_2D;

            mVideoFrameBuffers[i].bind();
            calculateTexCoord(i, mVideoConfigRects[i], srcWidth, srcHeight);
            mGLTextureRenderer.drawFrame(mediaSample.mTextureId, GlConstants.VERTEX_BUFFER, 2,
                mVideoTexCoordBuffers[i], 2, GlConstants.MATRIX,
                GlConstants.MATRIX, false);
            mVideoFrameBuffers[i].unbind();
            mInputTextureArr[i].textureID = mVideoFrameBuffers[i].getTextureId();
        }
        // Video slots follow the region slots; the break keeps indexes inside the array when there
        // are more decoders than were counted during parsing.
        int inputIndex = mVideoConfigRects.length;
        for (DecodeVideoWrapper decodeVideoWrapper : mDecodeVideoWrapperList) {
            if (inputIndex >= mInputTextureCount)
                break;

            mInputTextureArr[inputIndex].format = GLES20.GL_RGBA;
            mInputTextureArr[inputIndex].width = decodeVideoWrapper.mVideoWidth;
            mInputTextureArr[inputIndex].height = decodeVideoWrapper.mVideoHeight;
            mInputTextureArr[inputIndex].target = GLES20.GL_TEXTURE_2D;

            //当前dts在视频播放时间范围内，从视频中取纹理
            if (mediaSample.mTimestampMs >= decodeVideoWrapper.mStartTime2Background && mediaSample.mTimestampMs <= decodeVideoWrapper.mEndTime2Background) {
                // Offset in milliseconds from the video's start, e.g. a sample at 5200 with start
                // 2000 gives 3200.
                long seekUs = mediaSample.mTimestampMs - decodeVideoWrapper.mStartTime2Background;
                long presentationTimeMs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
                int textureId = -1;
                // Decodes forward until the first frame later than the target or until the decoder
                // returns -1; if no frame is decoded here, the slot keeps its previous texture id.
                while (seekUs >= presentationTimeMs) {
                    if (-1 == (textureId = decodeVideoWrapper.decodeVideoFrame())) {
                        break;
                    }
                    presentationTimeMs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
                }

                // Reseeks the animation to the video-relative time; with several videos in range,
                // the last one's offset stands.
                ElbeDex.seekEffectAnimation(mOFContext, mFilterId, (int) seekUs);
                //解码位置与目标时间相差超过1秒时强制seekToVideoFrame.
                if (Math.abs(seekUs - presentationTimeMs) > 1000L)
                    textureId = decodeVideoWrapper.seekToVideoFrame(seekUs);
                // Draws the external decoder texture through the wrapper's matrix into the
                // wrapper's framebuffer, which yields the 2D texture recorded for the effect.
                if (textureId != -1) {
                    decodeVideoWrapper.mVideoFrameBuffer.bind();
                    mGLTextureRendererOES.drawFrame(textureId, GlConstants.VERTEX_BUFFER, 2,
                        GlConstants.TEXTURE_BUFFER, 2, GlConstants.MATRIX,
                        decodeVideoWrapper.mMatrix, false);

                    // After drawing, the wrapper's matrix is overwritten with GlConstants.MATRIX.
                    System.arraycopy(GlConstants.MATRIX, 0, decodeVideoWrapper.mMatrix, 0, decodeVideoWrapper.mMatrix.length);
                    decodeVideoWrapper.mVideoFrameBuffer.unbind();
                    mInputTextureArr[inputIndex].textureID = decodeVideoWrapper.mVideoFrameBuffer.getTextureId();
                }
            } else {
                mInputTextureArr[inputIndex].textureID = -1;//No videoFrame to draw.
            }
            inputIndex ++;
        }
        // The effect renders into the base filter's texture at the target size.
        mOutputTextureArr[0].format = GLES20.GL_RGBA;
        mOutputTextureArr[0].width = mTargetOutputWidth;
        mOutputTextureArr[0].height = mTargetOutputHeight;
        mOutputTextureArr[0].target = GLES20.GL_TEXTURE_2D;
        mOutputTextureArr[0].textureID = mTexture.getTextureId();
        ElbeDex.applyFrame(mOFContext, mFilterId, mInputTextureArr, mOutputTextureArr);
        // Downstream stages see the output size instead of the source size.
        mediaSample.mWidth = mTargetOutputWidth;
        mediaSample.mHeight = mTargetOutputHeight;
        mediaSample.mEncodeWidth = mediaSample.mWidth;
        mediaSample.mEncodeHeight = mediaSample.mHeight;

        super.drawToFrameBuffer(mediaSample);
        deliverToDownStream(mediaSample);
        return true;
    }

    /**
     * For each parameter entry, bits are handled in a fixed order: 0x10 callback, 0x40 decoders, 1
     * effect path, 8 detection data and messages, 2 UI config. Decoders before path matters
     * because config parsing counts the decoders.
     */
    @Override
    protected void updateParams()
    {
        Map<Integer, BaseFilterParameter> filterParams = mFilterInfo.filterParams;
        Iterator i = filterParams.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry entry = (Map.Entry) i.next();
            MergedVideoFilterParameter param = (MergedVideoFilterParameter) entry.getValue();
            mOPType = param.mOPType;
            if ((mOPType & 0x10) > 0)
            {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }

            if ((mOPType & 0x40) > 0) {
                initVideoPlayers(param.mVideoInfoList);
            }

            if ((mOPType & 1) > 0)
            {
                updateParamPath(param);
            }
            if ((mOPType & 8) > 0)
            {
                if (param.mDataDetectionPointInfo != null)
                {
                    // Detection info without faces still sets an empty array, so prepareFrameData
                    // runs each frame with zero faces.
                    mFrameData.faceFrameDataArr = new OF_FaceFrameData[0];
                    if (param.mDataDetectionPointInfo != null && param.mDataDetectionPointInfo.frameData != null && param.mDataDetectionPointInfo.faceCount > 0)
                    {
                        mFrameData.faceFrameDataArr = param.mDataDetectionPointInfo.frameData.faceFrameDataArr;
                    }
                }
                if (param.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(param.mFilterMessages);
                }
            }
            if (((param.mOPType) & 2) > 0) {
                setFilterUIConf(param.mUIConf);
            }
            MediaLog.d(TAG, "updateParams mOPType:" + mOPType);
        }
    }
}
