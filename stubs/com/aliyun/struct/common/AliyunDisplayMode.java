package com.aliyun.struct.common;

/** Stand-in for the Aliyun SDK's clip display mode, which can't be had here. */
public enum AliyunDisplayMode {
    DEFAULT, FILL
}
