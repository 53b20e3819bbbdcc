package com.aliyun.struct.encoder;

/** Stand-in for the Aliyun SDK's encoder choices, which can't be had here. */
public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG
}
