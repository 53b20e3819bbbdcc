package com.zalsaza.api.common;

/**
 * Stand-in for the ZalsaZa editor SDK's edit-session state, which can't be had here (a device
 * SDK): init() starts a fresh edit session; the stand-in only counts the sessions.
 */
public final class EditState {

    private static int sessions;

    private EditState() {
    }

    public static synchronized void init() {
        sessions++;
    }
}
