package com.aliyun.svideo.sdk.external.struct;

/** Stand-in for the Aliyun SDK's clip media type, which can't be had here. */
public enum MediaType {
    ANY_VIDEO_TYPE, ANY_IMAGE_TYPE
}
