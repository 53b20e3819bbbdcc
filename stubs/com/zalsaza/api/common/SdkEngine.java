/*
 * Stand-in for the media engine's shared engine handle (com.zalsaza.api.common), which can't be
 * had here (an encoder/renderer SDK). The engine can serve one user at a time: getState() is 1
 * while it is free to take, acquire() takes it and release() gives it back. setInsMode switches
 * the square (Instagram) output framing for exporters made while it is on.
 */
package com.zalsaza.api.common;

public final class SdkEngine {

    public static final int STATE_IN_USE = 0;
    public static final int STATE_FREE = 1;

    private static int state = STATE_FREE;
    private static boolean insMode;

    private SdkEngine() {
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized void acquire() {
        state = STATE_IN_USE;
    }

    public static synchronized void release() {
        state = STATE_FREE;
    }

    public static synchronized void setInsMode(boolean on) {
        insMode = on;
    }

    public static synchronized boolean isInsMode() {
        return insMode;
    }
}
