/*
 * Runs a loaded effect over each camera sample and feeds it decoded frames from extra video files
 * as additional input textures. updateParams reads the operation bits of each parameter entry to
 * load or update the effect, rebuild the video decoders, store face/audio data and messages, or
 * set UI config. processMediaSample puts the sample texture in input slot 0 and each decoder's
 * frame for the current timestamp in slots 1..n. It then applies the effect into the filter's own
 * texture. init must run first because it creates the lists, drawer and frame data the other
 * methods dereference.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bytedance.bdtracker.MediaLog;
import com.bytedance.bdtracker.GLTextureRenderer;
import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlTrace;
import com.elbedex.ElbeDex;
import com.elbedex.ElbeDex.OF_FaceFrameData;
import com.elbedex.ElbeDex.OF_FrameData;
import com.elbedex.ElbeDex.OF_Texture;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecodedVideoFilter extends BaseFilter {

    private static final String TAG = "DecodedVideosFilter";

    /**
     * Decoders in the order they were added; the wrapper at list position i feeds inputTextures[i
     * + 1].
     */
    private List<DecodeVideoWrapper> videoWrappers;
    /**
     * Slot 0 always describes the incoming sample; this one-element array is used until
     * initVideoPlayers resizes it.
     */
    OF_Texture[] inputTextures = { new OF_Texture() };
    OF_Texture[] outputTextures = { new OF_Texture() };

    /**
     * Draws external OES decoder textures into each wrapper's framebuffer so the effect receives
     * ordinary 2D textures.
     */
    private GLTextureRenderer drawer = null;

    private boolean effectReady = false; // true once an effect is loaded; otherwise samples pass through unchanged

    /**
     * Reused for every sample, so face and audio data stay in place until updateParams or a later
     * sample replaces them.
     */
    private OF_FrameData frameData = null;

    @Override
    public void init(Context context, int width, int height, boolean inputIsTexture, int flags) {
        GlTrace.checkGlError("init start");
        super.init(context, width, height, inputIsTexture, flags);
        GlTrace.checkGlError("init end");
        MediaLog.d(TAG, "init outputWidth=" + width + " outputHeight=" + height);

        videoWrappers = new ArrayList<>();
        drawer = new GLTextureRenderer();
        drawer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        frameData = new OF_FrameData();
    }

    private void updateEffect(DecodedVideoFilterParameter param) {

        if (param.mEffectPath != null) {
            MediaLog.d(TAG, "updateParamPath mEffectPath:" + param.mEffectPath);
            // The resource directory is everything before the last slash, e.g. "/sdcard/fx/e.json"
            // gives "/sdcard/fx"; a path with no slash returns without changing effectReady.
            int index = param.mEffectPath.lastIndexOf("/");
            if (index < 0) {
                MediaLog.error((Object) TAG, "DecodedVideoFilter_backup param is invalid:" + param.mEffectPath + ",just return!!!");
                return;
            }
            String resDir = param.mEffectPath.substring(0, index);
            // A non-positive id means no effect exists yet, so one is created; otherwise the
            // existing effect is reloaded in place and keeps its id.
            if (mFilterId <= 0) {
                mFilterId = ElbeDex.createEffectFromFile(mOFContext, param.mEffectPath, resDir);
                if (mFilterId <= 0) {
                    MediaLog.error((Object) TAG, "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                ElbeDex.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, resDir);
            }
            // Reached only after a successful create or an update, so callbacks are registered for
            // a live effect id.
            registerOFCallbackMsg();
            effectReady = true;
        } else {
            // A null path disables the effect, and processMediaSample then just forwards samples
            // unchanged.
            effectReady = false;
        }
    }

    private boolean initVideoPlayers(List<DecodedVideoFilterParameter.VideoInfo> videoInfoList) {
        // Sized for the sample plus one slot per requested video, even if some decoders later fail
        // to initialise.
        inputTextures = new OF_Texture[videoInfoList.size()+1];
        for(int i =0;i<videoInfoList.size()+1;i++){
            inputTextures[i] = new OF_Texture();
        }
        outputTextures = new OF_Texture[1];
        outputTextures[0] = new OF_Texture();

        // Old decoders are destroyed before new ones are built so their resources are not held
        // twice.
        if(videoWrappers != null) {
            for(DecodeVideoWrapper decodeVideoWrapper : videoWrappers) {
                decodeVideoWrapper.destroy();
            }
            videoWrappers.clear();
        }

        for (DecodedVideoFilterParameter.VideoInfo videoInfo : videoInfoList) {
            // Stops at the first failed decoder; those already added stay in the list and keep
            // their texture slots.
            if(! initVideoPlayer(videoInfo)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @TargetApi(16)
    public void destroy() {
        GlTrace.checkGlError("destroy start");
        super.destroy();
        GlTrace.checkGlError("destroy end");
        // Tears down decoders, the drawer and the effect; resetting mFilterId to -1 makes a
        // repeated destroy skip destroyEffect.
        for(DecodeVideoWrapper decodeVideoWrapper : videoWrappers) {
            decodeVideoWrapper.destroy();
        }
        if(drawer != null) {
            drawer.release();
        }
        if(mFilterId != -1) {
            ElbeDex.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlTrace.checkGlError("destroy end");
        MediaLog.d(TAG, "destroy");
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object param) {
        // Without a ready effect, the sample still reaches downstream, untouched.
        if (effectReady) {
            processSendMessage(mediaSample.mTimestampMs);

            if(mediaSample.mAudioFrameData != null) {
                // The sample's audio data is stored together with the recording volume copied into
                // its microphoneVolume.
                frameData.audioFrameData = mediaSample.mAudioFrameData;
                //播放音量来自于麦克风音量
                frameData.audioFrameData.microphoneVolume = mediaSample.mRecordAudioVolume;
            }
            // 人脸或音频数据存在时准备帧数据
            if (frameData.faceFrameDataArr != null || frameData.audioFrameData != null) {
                ElbeDex.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);
            }

            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = mediaSample.mWidth;
            inputTextures[0].height = mediaSample.mHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;
            inputTextures[0].textureID = mediaSample.mTextureId;

            // With no videos, the animation clock follows the sample time here; otherwise it is
            // seeked inside the loop for each video that is in its time window.
            if (videoWrappers.isEmpty()) {
                ElbeDex.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);
            }

            int index = 1;

            for(DecodeVideoWrapper decodeVideoWrapper : videoWrappers) {
                // 每个解码视频对应一个输入纹理
                inputTextures[index].format = GLES20.GL_RGBA;
                inputTextures[index].width = decodeVideoWrapper.mVideoWidth;
                inputTextures[index].height = decodeVideoWrapper.mVideoHeight;
                inputTextures[index].target = GLES20.GL_TEXTURE_2D;

                long presentationTimeMs = -1;
                long presentationStartTimeMs = decodeVideoWrapper.mStartTime2Background;
                // A video is active only while the sample time lies in its inclusive [start, end]
                // window; e.g. start 2000 and timestamp 3500 give a local time of 1500 ms.
                if ((mediaSample.mTimestampMs >= presentationStartTimeMs) && (mediaSample.mTimestampMs <= decodeVideoWrapper.mEndTime2Background)) {
                    presentationTimeMs = mediaSample.mTimestampMs - presentationStartTimeMs;
                    // 当前已解码帧的时间（毫秒）
                    long cachePresentationTimeMs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000L;
                    int mDecodedFrameIndex = -1;
                    //视频解码
                    while (presentationTimeMs >= cachePresentationTimeMs) {
                        mDecodedFrameIndex = decodeVideoWrapper.decodeVideoFrame();
                        if(mDecodedFrameIndex == -1) {
                            break;
                        }
                        cachePresentationTimeMs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000L;
                    }
                    ElbeDex.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);
                    long diff2Millis = Math.abs(presentationTimeMs - cachePresentationTimeMs);
                    // A gap over one second, such as after a backward jump in time, triggers a
                    // seek whose result replaces the decoded index.
                    if (diff2Millis > 1000L) {
                        mDecodedFrameIndex = decodeVideoWrapper.seekToVideoFrame(presentationTimeMs);
                    }
                    if(mDecodedFrameIndex != -1) {
                        decodeVideoWrapper.mVideoFrameBuffer.bind();
                        drawer.drawFrame(
                                mDecodedFrameIndex,
                                GlConstants.VERTEX_BUFFER, 2,
                                GlConstants.TEXTURE_BUFFER, 2,
                                GlConstants.MATRIX,
                                decodeVideoWrapper.mMatrix,
                                false);
                        // After drawing, the wrapper's matrix is overwritten with the contents of
                        // GlConstants.MATRIX.
                        System.arraycopy(GlConstants.MATRIX, 0, decodeVideoWrapper.mMatrix, 0, decodeVideoWrapper.mMatrix.length);
                        decodeVideoWrapper.mVideoFrameBuffer.unbind();
                        inputTextures[index].textureID = decodeVideoWrapper.mVideoFrameBuffer.getTextureId();
                    }
                } else {
                    // -1 marks the slot as having no frame for this sample.
                    inputTextures[index].textureID = -1;
                }
                index++;
            }

            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = mOutputWidth;
            outputTextures[0].height = mOutputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;
            outputTextures[0].textureID = mTexture.getTextureId();

            // The effect renders all input slots into mTexture, which drawToFrameBuffer then
            // outputs for this sample.
            ElbeDex.applyFrame(mOFContext,mFilterId,inputTextures,outputTextures);
            super.drawToFrameBuffer(mediaSample);

        }
        // Runs whether or not the effect was applied.
        deliverToDownStream(mediaSample);
        return true;
    }

    @Override
    protected void updateParams() {

        // Entries are handled in map order, and each overwrites mOPType, so the last entry's bits
        // are the ones left afterwards.
        Iterator<Map.Entry<Integer, BaseFilterParameter>> iterator = mFilterInfo.filterParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseFilterParameter> entry = iterator.next();

            DecodedVideoFilterParameter param = (DecodedVideoFilterParameter) entry.getValue();
            mOPType = param.mOPType;
            // Bits: 0x10 callback, 1 effect, 0x40 video players, 8 detection data and messages, 2
            // UI config; the effect is updated before the players are rebuilt.
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }
            if ((mOPType & 1) > 0) {
                updateEffect(param);
            }
            // Rebuilding the players replaces the texture arrays. It also destroys and drops the
            // current wrappers.
            if((mOPType & 0x40) > 0) {
                // The boolean result is ignored, so a partial rebuild still leaves the
                // successfully created decoders in use.
                initVideoPlayers(param.mVideoInfoList);
            }
            if ((mOPType & 8) > 0) {
                if (null != param.mDataDetectionPointInfo) {
                    // Present detection info always resets faces to an empty array; real faces are
                    // kept only when faceCount is positive and frame data exists. Because the
                    // empty array is non-null, prepareFrameData still runs.
                    frameData.faceFrameDataArr = new OF_FaceFrameData[0];
                    if (null != param.mDataDetectionPointInfo) {
                        OF_FrameData of_frameData = param.mDataDetectionPointInfo.frameData;
                        if (null != of_frameData && param.mDataDetectionPointInfo.faceCount > 0) {
                            frameData.faceFrameDataArr = of_frameData.faceFrameDataArr;
                        }
                    }
                }
                if(param.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(param.mFilterMessages);
                }
            }
            if ((param.mOPType & 2) > 0) {
                setFilterUIConf(param.mUIConf);
            }
            MediaLog.d(TAG, "updateParams mOPType:" + mOPType);
        }
    }

    private boolean initVideoPlayer(DecodedVideoFilterParameter.VideoInfo videoInfo) {
        MediaLog.d(TAG, "initVideoPlayer videoPath:" + videoInfo.videoPath);

        // The start time positions the clip on the sample timeline used by the window check in
        // processMediaSample.
        DecodeVideoWrapper decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        decodeVideoWrapper.mStartTime2Background = videoInfo.startTime;

        boolean initVideoExtractorSuccess = decodeVideoWrapper.initVideoExtractor(videoInfo.videoPath);
        boolean initVideoDecoderSuccess = decodeVideoWrapper.initVideoDecoder();
        // Extractor, decoder and texture setup all run before the result is checked; the wrapper
        // is only kept when both extractor and decoder succeed.
        decodeVideoWrapper.initVideoTexture();
        if (initVideoExtractorSuccess && initVideoDecoderSuccess) {
            MediaLog.d(TAG, "initVideoPlayer success:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(true);
            videoWrappers.add(decodeVideoWrapper);
        } else {
            MediaLog.error((Object) TAG, "initVideoPlayer error:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }
        return true;
    }

}
