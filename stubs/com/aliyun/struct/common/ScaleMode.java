package com.aliyun.struct.common;

/** Stand-in for the Aliyun SDK's scale modes (PS crop to fill, LB letterbox), which can't be had here. */
public enum ScaleMode {
    PS, LB
}
