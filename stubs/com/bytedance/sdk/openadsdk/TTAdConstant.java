package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (ByteDance ads) SDK, which can't be had here: the video orientations.
 */
public interface TTAdConstant {
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
