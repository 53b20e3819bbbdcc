/*
 * Exposes two private static boolean flags through read-only getters; both start false.
 */
package com.bytedance.bdtracker;

public class FeatureFlags {

    public static boolean isEnabled() {
        return enabled;
    }
    public static boolean isVerbose() {
        return verbose;
    }

    private static boolean enabled;
    private static boolean verbose;
}
