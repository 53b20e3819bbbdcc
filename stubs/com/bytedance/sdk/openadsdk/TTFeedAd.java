package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (ByteDance ads) SDK, which can't be had here: a feed ad, a native ad
 * with an icon, a description and an interaction type. The stand-in SDK loads no ads, so no
 * instance is ever handed to the app.
 */
public interface TTFeedAd extends TTNativeAd {

    TTImage getIcon();

    String getDescription();

    int getInteractionType();
}
