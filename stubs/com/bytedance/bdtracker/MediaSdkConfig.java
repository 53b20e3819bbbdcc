package com.bytedance.bdtracker;

/*
 * Stand-in for the media engine's global settings, which can't be had here: the app version that
 * the engine reports with.
 */
public final class MediaSdkConfig {

    private static final MediaSdkConfig INSTANCE = new MediaSdkConfig();

    private volatile String appVersion;

    private MediaSdkConfig() {
    }

    public static MediaSdkConfig getInstance() {
        return INSTANCE;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
