/*
 * Runs an ElbeDex effect over the camera frame, feeding it extra inputs cropped from a mask video
 * that plays alongside. updateParam reads uiinfo.conf from the effect's directory into frameRects,
 * cameraIndex and videoPath, creates or updates the effect, sizes one framebuffer per rect and
 * opens the video decoder. processMediaSample then advances the decoder against wall-clock time
 * and renders each non-camera rect's crop into its framebuffer. It hands those crops, with the
 * camera texture in the camera slot, to ElbeDex.applyFrame and delivers the result downstream.
 * Messages from the effect start audio, seek or stop the video, which also sets videoActive and
 * playStartTime.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdtracker.MediaLog;
import com.bytedance.bdtracker.GLTextureRenderer;
import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlTrace;
import com.bytedance.bdtracker.GlFrameBuffer;
import com.elbedex.ElbeDex;
import com.elbedex.ElbeDex.OF_FrameData;
import com.elbedex.ElbeDex.OF_Texture;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.gpuimagefilter.utils.EffectJsonKeys;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a mask video next to the camera frame and feeds cropped regions of it into an ElbeDex effect.
 */
public class MaskVideoFilter extends BaseFilter {
    private static final String TAG = "MaskVideoFilter";

    /**
     * Plays the audio track named by effect message 1; created on first use and released in
     * clearAction.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Set only after the effect is created or updated and the framebuffers are prepared; cleared
     * on failure or a null effect path, which makes processMediaSample pass only the camera
     * texture.
     */
    private boolean effectReady = false;
    /**
     * Created in init; carries audio data, and face data when present, into
     * ElbeDex.prepareFrameData.
     */
    private OF_FrameData frameData = null;
    /**
     * Size last passed to init, compared by updateTargetOutputSize so the filter is rebuilt only
     * when the size changes.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;

    /**
     * One entry per frameRects slot, rebuilt by each config parse and refilled every frame.
     */
    OF_Texture[] inputTextures = null;
    OF_Texture[] outputTextures = null;

    /**
     * Pixel rectangles in video coordinates, one per effect input; the camera slot holds the full
     * output size.
     */
    private FrameRect[] frameRects = null;
    /**
     * One framebuffer per slot, all sized like slot 0.
     */
    private GlFrameBuffer[] configFrameBuffers = null;

    private FloatBuffer[] texCoordBuffers = null;
    /**
     * Zero-based slot that receives the camera texture; negative when the config has no camera
     * slot.
     */
    private int cameraIndex;
    private DecodeVideoWrapper videoDecoder = null;
    /**
     * Last decoded video texture, reused on frames where no newer video frame is due.
     */
    private int videoTextureId = -1;
    private boolean videoActive = false;

    /**
     * Wall-clock time at which the video position was zero, so current time minus this gives the
     * playback position in ms.
     */
    private long playStartTime = 0;
    private PreparedCallback prepareCallback = null;
    public String videoPath = null;
    private String effectPath;

    public MaskVideoFilter() {
    }


    /**
     * Rectangle in pixels, origin at x,y.
     */
    public static class FrameRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public FrameRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Invoked after effect message 4 has been handled.
     */
    public interface PreparedCallback {
        void onPrepared();
    }

    /**
     * Clears only the flag; the decoder stays open, so processMediaSample stops pulling frames and
     * clears the extra texture fields.
     */
    private void stopPlayback() {
        videoActive = false;
    }

    /**
     * Opens the decoder if needed, seeks it, then back-dates playStartTime. For example, a
     * timestamp of 2000 gives playStartTime = now - 2000, so the next frame computes a position of
     * 2000 ms.
     */
    private void seekToTime(long timestampMs) {
        if (!TextUtils.isEmpty(videoPath)) {
            initVideoPlayer(videoPath);
        }
        if (null != videoDecoder) {
            videoDecoder.seekToVideoFrame(timestampMs);
        }
        // Playback turns on only if a decoder exists.
        videoActive = null != videoDecoder;
        playStartTime = System.currentTimeMillis() - timestampMs;
    }

    /**
     * Scratch corner coordinates as (u, v) pairs, overwritten by updateTexCoords for each rect
     * before it is copied into a buffer.
     */
    private float[] texCoords = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Draws the decoder's external OES texture into the config framebuffers.
     */
    private GLTextureRenderer textureProgram = null;

    /**
     * Starts audio once the asynchronous prepare from message 1 finishes, using the field rather
     * than the callback argument.
     */
    private MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (null != mediaPlayer) {
                mediaPlayer.start();
            }
        }
    };

    /**
     * Returns true without further checks when a decoder already exists. On failure the decoder
     * stays assigned with mInited false, so later calls return true.
     */
    private boolean initVideoPlayer(String videoPath) {
        mUseForPlayer = true;
        if (videoDecoder != null) {
            return true;
        }

        MediaLog.d(TAG, "initVideoPlayer videoPath:" + videoPath);
        videoDecoder = new DecodeVideoWrapper(mUseForPlayer);
        boolean extraInitRet = videoDecoder.initVideoExtractor(videoPath);
        boolean decoderInitRet = videoDecoder.initVideoDecoder();
        // The texture is set up even when extractor or decoder setup failed.
        videoDecoder.initVideoTexture();

        if (extraInitRet && decoderInitRet) {
            MediaLog.d(TAG, "initVideoPlayer success:" + videoPath);
            videoDecoder.mInited.set(true);
            return true;
        } else {
            MediaLog.error((Object) TAG, "initVideoPlayer error:" + videoPath);
            videoDecoder.mInited.set(false);
            return false;
        }
    }

    /**
     * Reads videoConfig.cameraIndex, videoConfig.mergedVideo.url and
     * videoConfig.mergedVideo.videoConfig.rect, then builds one input texture per slot and one
     * output texture. If the file cannot be opened it returns with all state unchanged.
     */
    private void parseUiInfoConf(String path) {
        String uiInfoPath = path + "/uiinfo.conf";
        FileInputStream fis;
        InputStreamReader isr;
        BufferedReader br;
        try {
            fis = new FileInputStream(uiInfoPath);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
        } catch (Exception e) {
            MediaLog.error((Object) TAG, "parse filter config exception:" + e.getMessage());
            return;
        }

        try {
            String s;
            StringBuilder sb = new StringBuilder();
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            JSONObject rootInfo = new JSONObject(sb.toString());
            JSONObject videoObj = rootInfo.getJSONObject("videoConfig");
            JSONObject backObj = videoObj.getJSONObject("mergedVideo");
            JSONObject videocfg = backObj.getJSONObject("videoConfig");
            JSONArray rectArr = videocfg.getJSONArray("rect");
            // The config value is one-based; a value of 0 or less yields a negative index and no
            // camera slot.
            this.cameraIndex = videoObj.getInt("cameraIndex") - 1;

            // The video URL is resolved relative to the effect's directory.
            this.videoPath = path + "/" + backObj.getString("url");

            // The camera slot is inserted among the config rects, so it adds one to the count.
            int rectNum = rectArr.length() + (this.cameraIndex >= 0 ? 1 : 0);
            FrameRect[] rects = new FrameRect[rectNum];
            for (int i = 0; i < rectNum; i++) {
                if (i == this.cameraIndex) {
                    JSONObject rect = rectArr.getJSONObject(0);
                    int width = rect.getInt("width");
                    int height = rect.getInt("height");
                    // The camera slot takes the current output size rather than the config rect.
                    rects[i] = new FrameRect(0, 0, mOutputWidth, mOutputHeight);
                } else {
                    // Slots after the camera slot map one back into the rect array. For example,
                    // two config rects and cameraIndex 0 give three slots: 0 is the camera, 1 maps
                    // to rect 0, and 2 maps to rect 1.
                    JSONObject rect = rectArr.getJSONObject((this.cameraIndex >= 0 && i > this.cameraIndex) ? (i - 1) : i);
                    int x = rect.getInt("x");
                    int y = rect.getInt("y");
                    int width = rect.getInt("width");
                    int height = rect.getInt("height");
                    rects[i] = new FrameRect(x, y, width, height);
                }

                MediaLog.d(TAG, "i:" + i
                        + ", rect:("
                        + rects[i].x + "," + rects[i].y + ","
                        + rects[i].width + "," + rects[i].height + ")");
            }
            frameRects = rects;
        } catch (Exception e) {
            MediaLog.error((Object) TAG, "parse filter config exception:" + e.getMessage());
        }

        // frameRects is replaced only when every rect parsed, so a failed parse keeps the previous
        // rects, or leaves null on the first parse; the NullPointerException that follows is then
        // caught below, so no textures are built and the streams are not closed.
        try {
            if (frameRects.length > 0 && frameRects[0] != null) {
                inputTextures = new OF_Texture[frameRects.length];
                for (int i = 0; i < frameRects.length; i++) {
                    inputTextures[i] = new OF_Texture();
                }

                outputTextures = new OF_Texture[1];
                outputTextures[0] = new OF_Texture();
                // The effect's output size follows slot 0, which equals the output size when the
                // camera occupies slot 0.
                updateTargetOutputSize(frameRects[0].width, frameRects[0].height);
            }
            fis.close();
            isr.close();
            br.close();
        } catch (Exception e) {
            MediaLog.error((Object) TAG, "parse filter config exception:" + e.getMessage());
        }
    }

    /**
     * Uses super.destroy rather than this class's destroy, so the effect and config framebuffers
     * survive the rebuild. Framebuffer reuse is off during init so fresh buffers of the new size
     * are made.
     */
    private void updateTargetOutputSize(int width, int height) {
        if (width != targetWidth || height != targetHeight) {
            setFrameBufferReuse(false);
            super.destroy();
            init(mContext, width, height, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    /**
     * Releases audio and the decoder. videoActive is cleared so processMediaSample does not read
     * the released decoder.
     */
    @Override
    protected void clearAction() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoActive = false;
        if (null != videoDecoder) {
            videoDecoder.destroy();
            videoDecoder = null;
        }
    }

    /**
     * Releases GL resources, the config framebuffers, the renderer and the effect. mFilterId
     * returns to -1, so a later updateParam creates a new effect.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlTrace.checkGlError("destroy start");
        super.destroy();
        GlTrace.checkGlError("destroy end");
        destroyConfigFrameBuffer();
        if (textureProgram != null) {
            textureProgram.release();
            textureProgram = null;
        }
        if (mFilterId != -1) {
            ElbeDex.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlTrace.checkGlError("destroy end");
        MediaLog.d(TAG, "destroy");
    }

    /**
     * Releases each framebuffer and drops the array, so initVideoConfigFrameBuffer builds a new
     * set.
     */
    public void destroyConfigFrameBuffer() {
        if (configFrameBuffers != null) {
            for (int i = 0; i < configFrameBuffers.length; i++) {
                configFrameBuffers[i].release();
            }
            configFrameBuffers = null;
            GlTrace.checkGlError("destroyConfigFrameBuffer end");
        }
    }

    // Handles messages posted by the effect after registerOFCallbackMsg
    @Override
    protected void doOFCallbackMsg(int type, String msg) {
        // Message id 1 loads and plays an audio file relative to the effect's directory; 2
        // restarts the video from 0; 3 stops it; 4 seeks to a timestamp, or stops it if the
        // timestamp is negative, then notifies prepareCallback. Other ids are ignored, and any
        // parse or player exception is printed and dropped.
        try {
            JSONObject msgJson = new JSONObject(msg);
            int msgId = msgJson.getInt("id");
            switch (msgId) {
                case 1: {
                    String musicPath = msgJson.getString(EffectJsonKeys.KEY_AUDIO_PATH);
                    int pos = effectPath.lastIndexOf("/");
                    if (pos < 0) {
                        return;
                    }
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnPreparedListener(mediaPreparedListener);
                    }
                    String tmpPath = effectPath.substring(0, pos);
                    String musicAbsPath = tmpPath + "/" + musicPath;
                    // Reset puts a reused player back into a state that accepts a new data source.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(musicAbsPath);
                    mediaPlayer.prepareAsync();
                    break;
                }
                case 2: {
                    seekToTime(0);
                    break;
                }
                case 3: {
                    stopPlayback();
                    break;
                }
                case 4: {
                    int timestamp = msgJson.getInt("timestamp");
                    if (timestamp < 0) {
                        stopPlayback();
                    } else {
                        seekToTime(timestamp);
                    }

                    if (prepareCallback != null) {
                        prepareCallback.onPrepared();
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the target size and creates the frame data and the external-texture renderer that
     * processMediaSample needs, so it must run first.
     */
    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean useForPlayer, int OFContext) {
        GlTrace.checkGlError("init start");
        super.init(context, outputWidth, outputHeight, useForPlayer, OFContext);
        this.targetWidth = outputWidth;
        this.targetHeight = outputHeight;
        GlTrace.checkGlError("init end");
        MediaLog.d(TAG, "init" + " outputWidth=" + outputWidth + " outputHeight="
                + outputHeight);

        frameData = new OF_FrameData();
        textureProgram = new GLTextureRenderer();
        textureProgram.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Every framebuffer uses slot 0's size. An existing set is kept only if its size and count
     * both match; otherwise it is released and rebuilt.
     */
    public void initVideoConfigFrameBuffer() {
        if (frameRects != null && frameRects.length != 0) {
            if (null == frameRects[0]) {
                return;
            }
            int width = frameRects[0].width;
            int height = frameRects[0].height;
            if (configFrameBuffers != null && configFrameBuffers[0] != null) {
                if (configFrameBuffers[0].getWidth() != width || configFrameBuffers[0].getHeight() != height
                        || configFrameBuffers.length != frameRects.length) {
                    destroyConfigFrameBuffer();
                } else {
                    return;
                }
            }
            configFrameBuffers = new GlFrameBuffer[frameRects.length];
            for (int i = 0; i < frameRects.length; i++) {
                configFrameBuffers[i] = new GlFrameBuffer(width, height);
            }
            GlTrace.checkGlError("initVideoConfigFrameBuffer end");
        }
    }

    /**
     * Each frame: prepare audio and face data, advance the video, crop video regions into
     * framebuffers, apply the effect into mTexture, then draw and deliver. A restart due past the
     * video's end runs only after delivery.
     */
    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object surfaceCreatedTextureBufferObject) {
        frameData.audioFrameData = mediaSample.mAudioFrameData;
        frameData.audioFrameData.microphoneVolume = mediaSample.mRecordAudioVolume;

        if (frameData.faceFrameDataArr != null) {
            ElbeDex.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);
        }

        boolean needRestart = false;
        // Decodes frames until one's presentation time passes the elapsed time or decoding returns
        // -1. A gap over 1000 ms then forces a seek; for example, if decoding stops at 3800 ms
        // while the elapsed time is 5000, the 1200 ms gap triggers seekToVideoFrame(5000).
        if (videoActive) {
            long now = System.currentTimeMillis() - playStartTime;
            // Presentation time is in microseconds; dividing by 1000 gives milliseconds, matching
            // the wall-clock arithmetic.
            long videoTime = videoDecoder.mBufferInfo.presentationTimeUs / 1000;
            int texID = videoTextureId;
            // video duration in milliseconds
            long mVideoDuration = videoDecoder.mVideoDuration / 1000;
            // Once the elapsed time passes the duration, the last texture is still used this frame
            // and restart runs after delivery.
            if (now <= mVideoDuration) {
                while (now >= videoTime) {
                    texID = videoDecoder.decodeVideoFrame();
                    if (texID == -1)
                        break;
                    videoTime = videoDecoder.mBufferInfo.presentationTimeUs / 1000;
                }

                if (Math.abs(now - videoTime) > 1000) {
                    texID = videoDecoder.seekToVideoFrame(now);
                }
            } else {
                needRestart = true;
            }

            // If the loop decoded nothing, texID still holds the previous texture, so the same
            // video frame is shown again.
            videoTextureId = texID;
            if (videoTextureId != -1) {
                mediaSample.mExtraTextureId = videoTextureId;
                mediaSample.mExtraTextureWidth = videoDecoder.mVideoWidth;
                mediaSample.mExtraTextureHeight = videoDecoder.mVideoHeight;
            }
        } else {
            // With playback off, the extra-texture fields are cleared so the crop path below is
            // skipped.
            mediaSample.mExtraTextureId = -1;
            mediaSample.mExtraTextureWidth = 0;
            mediaSample.mExtraTextureHeight = 0;
        }

        // The crop path needs a ready effect, parsed rects, framebuffers and a valid video
        // texture; otherwise the effect gets only the camera frame.
        OF_Texture[] textures;
        // 对视频进行预处理
        if (effectReady && (frameRects != null)
                && (configFrameBuffers != null)
                && (mediaSample.mExtraTextureId != -1)
                && (mediaSample.mExtraTextureWidth > 0)
                && (mediaSample.mExtraTextureHeight > 0)) {
            // 对视频背景进行裁剪
            for (int i = 0; i < frameRects.length; i++) {
                // Each non-camera slot renders its video region into its own framebuffer, whose
                // texture becomes that input.
                if (cameraIndex != i) {
                    inputTextures[i].format = GLES20.GL_RGBA;
                    inputTextures[i].width = frameRects[i].width;
                    inputTextures[i].height = frameRects[i].height;
                    inputTextures[i].target = GLES20.GL_TEXTURE_2D;

                    configFrameBuffers[i].bind();
                    updateTexCoords(i, frameRects[i], mediaSample.mExtraTextureWidth, mediaSample.mExtraTextureHeight);
                    textureProgram.drawFrame(mediaSample.mExtraTextureId, GlConstants.VERTEX_BUFFER, 2,
                            texCoordBuffers[i], 2,
                            GlConstants.MATRIX, GlConstants.MATRIX, false);
                    configFrameBuffers[i].unbind();

                    inputTextures[i].textureID = configFrameBuffers[i].getTextureId();
                } else {
                    // The camera slot passes the incoming frame unchanged at output size.
                    inputTextures[i].format = GLES20.GL_RGBA;
                    inputTextures[i].textureID = mediaSample.mTextureId;
                    inputTextures[i].width = mOutputWidth;
                    inputTextures[i].height = mOutputHeight;
                    inputTextures[i].target = GLES20.GL_TEXTURE_2D;
                }
            }
            textures = inputTextures;
        } else {
            textures = new OF_Texture[1];
            textures[0] = new OF_Texture();
            textures[0].format = GLES20.GL_RGBA;
            textures[0].textureID = mediaSample.mTextureId;
            textures[0].width = mOutputWidth;
            textures[0].height = mOutputHeight;
            textures[0].target = GLES20.GL_TEXTURE_2D;
        }

        // The output matches the first input's size and is written into this filter's own texture,
        // which drawToFrameBuffer then renders.
        outputTextures[0].format = GLES20.GL_RGBA;
        outputTextures[0].width = textures[0].width;
        outputTextures[0].height = textures[0].height;
        outputTextures[0].target = GLES20.GL_TEXTURE_2D;
        outputTextures[0].textureID = mTexture.getTextureId();
        ElbeDex.applyFrame(mOFContext, mFilterId, textures, outputTextures);

        super.drawToFrameBuffer(mediaSample);

        // Cleared so the mask video texture does not reach downstream filters.
        mediaSample.mExtraTextureId = -1;
        mediaSample.mWidth = mOutputWidth;
        mediaSample.mHeight = mOutputHeight;
        deliverToDownStream(mediaSample);

        if (needRestart) {
            restart();
        }
        return true;
    }

    /**
     * Turns video playback off after the base restart; effect messages 2 or 4 turn it back on.
     */
    @Override
    public void restart() {
        super.restart();
        videoActive = false;
    }

    /**
     * After clearAction has dropped the decoder, reopens the video if an effect still exists.
     */
    @Override
    protected void restoreAction() {
        super.restoreAction();

        if (videoDecoder == null && mFilterId != -1) {
            openVideo(effectPath);
        }
    }

    /**
     * Each parameter entry overwrites mOPType. Bit 0x10 takes the message callback, 0x1 reloads
     * the effect path, 0x100 sets the prepare callback, and 0x40 seeks the effect animation.
     */
    @Override
    protected void updateParams() {
        MaskVideoFilterParameter param;
        Iterator<Map.Entry<Integer, BaseFilterParameter>> iterator = mFilterInfo.filterParams.entrySet().iterator();
        while (iterator.hasNext()) {
            param = (MaskVideoFilterParameter) iterator.next().getValue();
            mOPType = param.mOPType;
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }

            if ((mOPType & 1) > 0) {
                updateParam(param);
            }

            if ((mOPType & 0x100) != 0) {
                setPrepareCallback(param.mCallBack);
            }

            if ((mOPType & 0x40) != 0) {
                ElbeDex.seekEffectAnimation(mOFContext, mFilterId, param.mSeekTimeOffset);
            }
        }
    }

    /**
     * Parses the config before creating the effect, so the rects and output size exist first; then
     * it creates or updates the effect, allocates framebuffers, registers for effect messages and
     * replaces any existing decoder with a fresh one.
     */
    public void updateParam(MaskVideoFilterParameter param) {
        if (null != param.mEffectPath) {
            effectPath = param.mEffectPath;
            MediaLog.d(TAG, "updateParamPath mEffectPath:" + param.mEffectPath);
            int pos = param.mEffectPath.lastIndexOf("/");
            if (pos < 0) {
                MediaLog.error((Object) TAG, "MergedVideoFilter_backup param is invalid:" + param.mEffectPath + ",just return!!!");
                return;
            }
            String path = param.mEffectPath.substring(0, pos);
            parseUiInfoConf(path);

            // An id of 0 or less counts as no effect, so a failed create leaves effectReady false
            // and the id unchanged.
            if (mFilterId <= 0) {
                mFilterId = ElbeDex.createEffectFromFile(mOFContext, param.mEffectPath, path);
                if (mFilterId <= 0) {
                    MediaLog.error((Object) TAG, "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                ElbeDex.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, path);
            }
            initVideoConfigFrameBuffer();

            effectReady = true;
            registerOFCallbackMsg();
            if (null != videoDecoder) {
                videoDecoder.destroy();
                videoDecoder = null;
            }
            openVideo(effectPath);
        } else {
            effectReady = false;
        }

    }

    /**
     * Maps the pixel rect to normalized coordinates within the video. For example, rect
     * (100,50,200,100) in a 400x200 video gives u from 0.25 to 0.75 and v from 0.25 to 0.75. A new
     * buffer is created on each call.
     */
    private void updateTexCoords(int videoIndex, FrameRect rect, int videoWidth, int videoHeight) {
        // The array is sized from frameRects at first use and grown when a later config has more
        // rects.
        if(null == texCoordBuffers || texCoordBuffers.length < frameRects.length){
            texCoordBuffers = new FloatBuffer[frameRects.length];
        }
        texCoords[0] = (float) rect.x / (float) videoWidth;
        texCoords[1] = (float) rect.y / (float) videoHeight;
        texCoords[2] = (float) (rect.x + rect.width) / (float) videoWidth;
        texCoords[3] = texCoords[1];
        texCoords[4] = texCoords[0];
        texCoords[5] = (float) (rect.y + rect.height) / (float) videoHeight;
        texCoords[6] = texCoords[2];
        texCoords[7] = texCoords[5];

        texCoordBuffers[videoIndex] = GlConstants.createFloatBuffer(texCoords);
    }

    public void setPrepareCallback(PreparedCallback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }

    /**
     * The argument is only logged; the decoder opens from the videoPath parsed from uiinfo.conf.
     * The final restart leaves playback off until an effect message starts it.
     */
    private void openVideo(String path) {
        videoActive = false;
        MediaLog.d(TAG, "OpenMaskVideo:" + path);
        if (!TextUtils.isEmpty(videoPath)) {
            initVideoPlayer(videoPath);
        }

        restart();
    }

}
