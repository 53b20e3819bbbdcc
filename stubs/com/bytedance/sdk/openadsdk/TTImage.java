package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (ByteDance ads) SDK, which can't be had here: one image of an ad.
 */
public class TTImage {

    private final int width;
    private final int height;
    private final String imageUrl;

    public TTImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
