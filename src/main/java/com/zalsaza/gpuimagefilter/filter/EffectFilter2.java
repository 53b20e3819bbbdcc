/*
 * Drives an ElbeDex effect from the filter's parameters and applies it to each frame. updateParams
 * walks every stored parameter and acts on its op bits: it stores the message callback, creates or
 * reloads the effect, takes face data and queued messages, and applies the UI config. While an
 * effect is ready and a target texture exists, processMediaSample fills the shared frame data from
 * the sample, seeks the effect to the sample time, renders the sample texture into mTexture and
 * draws it. Subclasses override effectPathOf to read the path from their own parameter type.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.opengl.GLES20;

import com.bytedance.bdtracker.Logger;
import com.elbedex.ElbeDex;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.EffectFilterParameter;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;

/**
 * A filter that renders the sample through an OrangeFilter effect file: the effect is created
 * from the parameter's path (op bit 1) and updated when the path changes, its controls are set
 * from the UI config (bit 2), face data (bit 8) and messages are handed to it, and its output
 * becomes the sample's texture. Without an effect the sample passes unchanged.
 */
public class EffectFilter2 extends BaseFilter {
    private static final String TAG = "EffectFilter2";

    /**
     * Reused for every frame and also written by updateParams, so any field a sample does not
     * refresh keeps its last value.
     */
    private final ElbeDex.OF_FrameData frameData = new ElbeDex.OF_FrameData();
    /**
     * True only after an effect was created or reloaded from a path; rendering is skipped while it
     * is false.
     */
    private boolean effectReady = false;

    /** The effect path of a parameter, or null when it has none. */
    protected String effectPathOf(BaseFilterParameter parameter) {
        return parameter instanceof EffectFilterParameter ? ((EffectFilterParameter) parameter).mEffectPath : null;
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object extra) {
        if (effectReady && mTexture != null) {
            processSendMessage(mediaSample.mTimestampMs);
            // Audio and face data are replaced only when the sample carries them, so the last
            // ones, including faces set under op bit 8, stay in use; segment data is always
            // replaced, null included.
            if (mediaSample.mAudioFrameData != null) {
                frameData.audioFrameData = mediaSample.mAudioFrameData;
                frameData.audioFrameData.microphoneVolume = mediaSample.mRecordAudioVolume;
            }
            if (mediaSample.mFaceFrameDataArr != null) {
                frameData.faceFrameDataArr = mediaSample.mFaceFrameDataArr;
            }
            frameData.segmentFrameData = mediaSample.mSegmentFrameData;
            ElbeDex.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);

            // The effect reads the sample's texture at the sample's size and writes mTexture at
            // the output size, so the two sizes may differ.
            ElbeDex.OF_Texture[] input = {new ElbeDex.OF_Texture()};
            input[0].format = GLES20.GL_RGBA;
            input[0].target = GLES20.GL_TEXTURE_2D;
            input[0].width = mediaSample.mWidth;
            input[0].height = mediaSample.mHeight;
            input[0].textureID = mediaSample.mTextureId;
            ElbeDex.OF_Texture[] output = {new ElbeDex.OF_Texture()};
            output[0].format = GLES20.GL_RGBA;
            output[0].target = GLES20.GL_TEXTURE_2D;
            output[0].width = mOutputWidth;
            output[0].height = mOutputHeight;
            output[0].textureID = mTexture.getTextureId();
            // Seeking to the sample's timestamp, cast to int milliseconds, before applyFrame ties
            // the effect's animation frame to that timestamp.
            ElbeDex.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);
            ElbeDex.applyFrame(mOFContext, mFilterId, input, output);
            drawToFrameBuffer(mediaSample);
        }
        // Reached with or without an effect, so the sample always goes downstream and the method
        // always returns true.
        deliverToDownStream(mediaSample);
        return true;
    }

    @Override
    protected void updateParams() {
        for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.filterParams.entrySet()) {
            BaseFilterParameter param = entry.getValue();
            // mOPType is overwritten for each entry, so after the loop it holds the bits of the
            // last parameter.
            mOPType = param.mOPType;
            // Bit 16 is handled first, so the callback is already stored when updateEffect
            // registers callbacks for a new effect.
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }
            if ((mOPType & 1) > 0) {
                updateEffect(effectPathOf(param));
            }
            if ((mOPType & 8) > 0) {
                if (param.mDataDetectionPointInfo != null && param.mDataDetectionPointInfo.frameData != null
                        && param.mDataDetectionPointInfo.faceCount > 0) {
                    frameData.faceFrameDataArr = param.mDataDetectionPointInfo.frameData.faceFrameDataArr;
                }
                if (!param.mFilterMessages.isEmpty()) {
                    cacheFilterMessageInfo(param.mFilterMessages);
                }
            }
            // UI config is applied last, after this entry's effect has been created or reloaded.
            if ((mOPType & 2) > 0) {
                setFilterUIConf(param.mUIConf);
            }
        }
    }

    private void updateEffect(String effectPath) {
        // A null path marks the effect not ready but keeps mFilterId, so a later path reloads into
        // the same effect.
        if (effectPath == null) {
            effectReady = false;
            return;
        }
        // The resource directory is everything before the last slash: "a/b/fx.json" gives "a/b". A
        // path with no slash is rejected and leaves the current state unchanged.
        int index = effectPath.lastIndexOf("/");
        if (index < 0) {
            Logger.error(TAG, "effect path is invalid: " + effectPath);
            return;
        }
        String resDir = effectPath.substring(0, index);
        // An id of 0 or less means no effect yet; a failed creation is stored as -1, so the next
        // path tries to create it again.
        if (mFilterId <= 0) {
            mFilterId = ElbeDex.createEffectFromFile(mOFContext, effectPath, resDir);
            if (mFilterId <= 0) {
                Logger.error(TAG, "createEffectFromFile failed: " + effectPath);
                mFilterId = -1;
                effectReady = false;
                return;
            }
        } else {
            ElbeDex.updateEffectFromFile(mOFContext, mFilterId, effectPath, resDir);
        }
        registerOFCallbackMsg();
        effectReady = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting to -1 makes a second destroy skip the free and lets a later updateEffect
        // create the effect anew.
        if (mFilterId > 0) {
            ElbeDex.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        effectReady = false;
    }
}
