package com.zalsaza.api.common;

/**
 * Stand-in for the ZalsaZa media SDK's global settings, which can't be had here (a device SDK):
 * only the debug switch, which the stand-in keeps.
 */
public final class ZalsaZaConfig {

    private static volatile boolean debugEnabled;

    private ZalsaZaConfig() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
