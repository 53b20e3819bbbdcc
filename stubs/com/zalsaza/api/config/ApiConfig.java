package com.zalsaza.api.config;

/**
 * Stand-in for the zalsaza recorder SDK's global switches (com.zalsaza.api), a device SDK that can't
 * be had here: plain flags that the filter code reads and sets.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    /** Whether filter states are cached per session (used by the transition filter). */
    public static volatile boolean enableStateCache = false;

    /** The SDK-wide effect flag, switched on while transitions load their effects. */
    public static volatile boolean sdkFlag = false;
}
