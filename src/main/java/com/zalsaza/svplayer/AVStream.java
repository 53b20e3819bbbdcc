/*
 * Holds one media stream's properties (video size and frame data, audio sample settings, codec
 * details) as public mutable fields with no logic; every field stays zero, false or null until
 * assigned.
 */
package com.zalsaza.svplayer;

import java.nio.ByteBuffer;

public class AVStream {
    public int mWidth;
    public int mStartTimeMs;
    public int mTotalDurationMs;
    public int mInitialPadding;
    public int mTailingPadding;
    public int mTotalFrame;
    public boolean mIsVideoStream;
    public boolean mIsAudioStream;
    public int mYYNetCodec;
    public int mStreamIndex;
    public int mBitsPerCodedSample;// bits_per_coded_sample
    public int mBitsPerRawSample;// bits_per_raw_sample
    public int mSeekPreroll; //seek_preroll

    public int mCodecId;
    public int mCodecType;
    public int mCodecTag;
    public int mProfile;
    public int mLeve;
    public long mBitrate;
    public ByteBuffer mCodecSpecDescription;
    public int mFrameRate;
    public int mGopSize;
    public int mHeight;
    public int mVideoDelay;
    public int mSampleRate;
    public long mChannelLayout;
    public int mChannels;
    public int mFrameSize;
    public int mFormat;

    //Native Interface
    public static native void nativeClassInit();

}
