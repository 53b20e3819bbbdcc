/*
 * Each named variant forwards to one of three bodies. showKeyboard focuses the view and asks the
 * input method to show. hideKeyboard asks it to hide by the view's window token. isKeyboardShown
 * compares the root view's height with the bottom of the visible window frame. The listener
 * methods attach a SoftKeyboardListener as a global layout listener, so it runs on every layout
 * pass of the view tree.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view (the callers use several names for each: show/hide
 * Keyboard, SoftInput, SoftKeyboard), tells whether it is shown from a root view's visible frame,
 * and adds or removes a SoftKeyboardListener on a view's layout observer.
 */
public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method shows for the focused view, so focus is taken before the request.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** The keyboard counts as shown when the root view's visible frame has lost over a quarter of its height. */
    public static boolean isKeyboardShown(View rootView) {
        if (rootView == null) {
            return false;
        }
        View root = rootView.getRootView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int height = root.getHeight();
        // With a height of 2000, a frame bottom of 1200 leaves 800, which is over 500, so the
        // keyboard counts as shown; a bottom of 1900 leaves 100, so it does not. A height of 0
        // before layout counts as not shown.
        return height > 0 && height - r.bottom > height / 4;
    }

    public static boolean isKeyboardShowing(View rootView) {
        return isKeyboardShown(rootView);
    }

    public static boolean isKeyboardVisible(View rootView) {
        return isKeyboardShown(rootView);
    }

    public static boolean isSoftInputShown(View rootView) {
        return isKeyboardShown(rootView);
    }

    public static void addKeyboardListener(View view, SoftKeyboardListener listener) {
        // The view must be non-null here, unlike in the show and hide methods, and removal needs
        // the same listener instance that was added.
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeKeyboardListener(View view, SoftKeyboardListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void registerKeyboardListener(View view, SoftKeyboardListener listener) {
        addKeyboardListener(view, listener);
    }

    public static void unregisterKeyboardListener(View view, SoftKeyboardListener listener) {
        removeKeyboardListener(view, listener);
    }
}
