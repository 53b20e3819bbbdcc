/*
 * Keeps the last toast in a static field and cancels it before showing the next, so only one from
 * here is visible at a time.
 */
package com.yy.mobile.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.athena.util.RuntimeInfo;

/**
 * Shows one toast at a time: a new text replaces the toast still on screen.
 */
public final class SingleToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private SingleToastUtil() {
    }

    public static void showToast(final String text) {
        // Calls from other threads are reposted to the main looper, so the shared field is only
        // read and written on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showToast(text));
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(RuntimeInfo.getSAppContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}
