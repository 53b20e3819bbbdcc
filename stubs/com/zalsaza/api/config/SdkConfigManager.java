package com.zalsaza.api.config;

/**
 * Stand-in for the zalsaza media SDK's configuration manager (com.zalsaza.api), a device SDK that
 * can't be had here: it keeps the last configuration text each caller applied.
 */
public final class SdkConfigManager {
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    private volatile String appliedConfig;

    private SdkConfigManager() {
    }

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    /** Applies a JSON configuration text to the SDK (here: remembers it). */
    public void applyConfig(String config) {
        appliedConfig = config;
    }

}
