/*
 * Non-instantiable accessor that asks TTAdSdk for its ad manager on each call and keeps nothing
 * itself.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the app's Pangle ad manager, from which screens make their ad loaders.
 */
public final class TTAdManagerHolder {

    private TTAdManagerHolder() {
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
