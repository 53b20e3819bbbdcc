/*
 * Stand-in for the media SDK's switch of its engine settings (com.zalsaza.api.common), which can't
 * be had here (an encoder/renderer SDK): prepare() readies the settings for the next exporter made,
 * setEnabled(on) turns them on or off for the exporters made after it.
 */
package com.zalsaza.api.common;

public final class SdkConfig {

    private static volatile boolean prepared;
    private static volatile boolean enabled = true;

    private SdkConfig() {
    }

    public static void prepare() {
        prepared = true;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
