/*
 * Wraps InputMethodManager to show or hide the soft keyboard for a view; a null context or view
 * makes each call a no-op. Hiding works through the view's window token, and showing focuses the
 * view first. showIMEDelay posts the show onto the view's message queue.
 */
package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class ImeUtil {

    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideIME(Context context, View view) {
        hideIME(context, view, null);
    }

    public static void hideIME(Context context, View view, ResultReceiver resultReceiver) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            // Flags 0 is a plain hide request; the ResultReceiver, if given, is passed on to
            // InputMethodManager unchanged.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
        }
    }

    public static void hideIME(Activity activity) {
        // The focused view supplies the window token; with no focus there is nothing to hide and
        // nothing happens.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            hideIME(activity, focus);
        }
    }

    public static void showIME(Context context, View view) {
        showIME(context, view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Focuses the view and shows the keyboard for it, with the given InputMethodManager show flags. */
    public static void showIME(Context context, View view, int flags) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, flags);
        }
    }

    public static void showIMEDelay(final Context context, final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        // The Runnable holds the context and view until it runs, and goes through showIME, so the
        // null checks happen at run time.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIME(context, view);
            }
        }, delayMillis);
    }

    public static boolean isImeActive(Context context) {
        InputMethodManager imm = imm(context);
        return imm != null && imm.isActive();
    }
}
