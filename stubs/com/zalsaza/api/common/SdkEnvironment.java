/*
 * Stand-in for the media SDK's environment setup (com.zalsaza.api.common), which can't be had here
 * (a recorder/renderer SDK): init() readies the SDK once, before the first recorder is made; later
 * calls do nothing.
 */
package com.zalsaza.api.common;

public final class SdkEnvironment {

    private static boolean initialized;

    private SdkEnvironment() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
