package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (ByteDance ads) SDK, which can't be had here: makes the ad loader of a
 * screen.
 */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
