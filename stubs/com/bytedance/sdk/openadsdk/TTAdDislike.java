package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (ByteDance ads) SDK, which can't be had here: the "not interested" menu
 * of an ad.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
