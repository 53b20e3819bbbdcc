/*
 * Detects the keyboard from layout passes. On every global layout of the decor view, it measures
 * how much of the root view lies below the window's visible frame and compares that with
 * MIN_KEYBOARD_DP. shown and lastHeightDp hold the last reported state, so the listener hears only
 * changes. start and stop add and remove that single listener.
 */
package com.bi.baseui.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: tells the listener when it shows or hides,
 * with its height in dp, while started.
 */
public class KeyboardHeightHelper {

    /** Below this many dp of covered window the keyboard counts as hidden. */
    private static final float MIN_KEYBOARD_DP = 80;

    public interface KeyboardListener {
        void onKeyboardShown(float heightDp);

        void onKeyboardHidden(float heightDp);
    }

    private final Activity activity;
    private KeyboardListener listener;
    private float lastHeightDp;
    private boolean shown;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            float density = root.getResources().getDisplayMetrics().density;
            // Example: a 2000 px root whose visible frame ends at 1200 px, at density 2.5, gives
            // 320 dp covered, which counts as shown.
            float coveredDp = (root.getRootView().getHeight() - visible.bottom) / density;
            boolean nowShown = coveredDp > MIN_KEYBOARD_DP;
            // A change of height while the keyboard is already shown is reported again as shown.
            if (nowShown && (!shown || coveredDp != lastHeightDp)) {
                shown = true;
                lastHeightDp = coveredDp;
                if (listener != null) {
                    listener.onKeyboardShown(coveredDp);
                }
            } else if (!nowShown && shown) {
                shown = false;
                if (listener != null) {
                    // Reports the last shown height, because the covered space is now below the
                    // threshold.
                    listener.onKeyboardHidden(lastHeightDp);
                }
            }
        }
    };

    public KeyboardHeightHelper(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void start() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stop() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
