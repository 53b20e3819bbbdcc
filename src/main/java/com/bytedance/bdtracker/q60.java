package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the app's Pangle ad manager, from which screens make their ad loaders.
 */
public final class q60 {

    private q60() {
    }

    public static TTAdManager a() {
        return TTAdSdk.getAdManager();
    }
}
