/*
 * Every method forwards in one line to RuntimeInfo or LoginShortcuts and keeps no state, so each
 * call reads the current value there. The private constructor keeps the class from being created.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import tv.athena.util.RuntimeInfo;

/**
 * Static access to the app context and to the current account (through {@link LoginShortcuts}, the login
 * service shortcuts) for code that has neither at hand.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return RuntimeInfo.getSAppContext();
    }

    /** The logged-in user's uid, 0 when there is none. */
    public static long getUid() {
        return LoginShortcuts.getUid();
    }

    /** The logged-in user's sign for server requests, "" when there is none. */
    public static String getSign() {
        return LoginShortcuts.getWebToken();
    }

    /**
     * Check this before relying on getUid or getSign, because their empty values 0 and "" also
     * mean that no one is logged in.
     */
    public static boolean isLoggedIn() {
        return LoginShortcuts.isLoggedIn();
    }

    /** Shows the login dialog; from is one of ILoginService's LOGIN_FROM values. */
    public static void login(FragmentActivity activity, int from) {
        LoginShortcuts.showLoginDialog(activity, from);
    }
}
