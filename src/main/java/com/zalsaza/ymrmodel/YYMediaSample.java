/*
 * Mutable frame record that filters edit in place and pass on; a filter may swap its texture,
 * frame buffer and size, as VideoResizeFilter does.
 */
package com.zalsaza.ymrmodel;

import com.elbedex.ElbeDex;

/**
 * One frame passed down the filter chain: its texture (and an optional extra texture), the frame
 * and encode sizes, its time, and the audio, face and segment data that effects read.
 */
public class YYMediaSample {
    public long mTimestampMs;

    public int mTextureId;
    /**
     * Goes with mTextureId: a filter drawing into a frame buffer sets both, with mWidth and
     * mHeight, to that buffer's values.
     */
    public int mFrameBufferId;
    public int mWidth;
    public int mHeight;
    public int mEncodeWidth;
    public int mEncodeHeight;
    /** Whether the texture is stored upside down. */
    public boolean mShouldUpsideDown;

    public int mExtraTextureId;
    public int mExtraTextureWidth;
    public int mExtraTextureHeight;

    public ElbeDex.OF_AudioFrameData mAudioFrameData;
    public float mRecordAudioVolume;
    public ElbeDex.OF_FaceFrameData[] mFaceFrameDataArr;
    public ElbeDex.OF_SegmentFrameData mSegmentFrameData;

    /** Ids of the filters that apply to this frame, as the filter selector chose them. */
    public java.util.List<Integer> mApplyFilterIDs;
}
