/*
 * Stand-in for the ZalsaZa SDK's global render config, which can't be had here (a renderer SDK):
 * it only keeps the transition switch, which nothing here reads; reset() turns it off again.
 */
package com.zalsaza.api.common;

public final class CommonConfig {

    private static volatile boolean transitionEnabled;

    private CommonConfig() {
    }

    public static void reset() {
        transitionEnabled = false;
    }

    public static void setTransitionEnabled(boolean enabled) {
        transitionEnabled = enabled;
    }
}
