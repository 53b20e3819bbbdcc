/*
 * Detects the soft keyboard opening and closing by comparing, on each global layout pass, the
 * window's visible frame height with the root view's height. The constructor registers the watcher
 * with the view tree observer straight away. The state flips only when the gap crosses a 300 pixel
 * threshold, and listeners are notified once per flip.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View rootView;

    /**
     * Last reported state. It starts from the constructor flag, so a keyboard that is already open
     * at creation is not announced again.
     */
    private boolean keyboardOpen;
    /**
     * The LinkedList accepts duplicates and nulls, and null entries are skipped when notifying.
     */
    private final List<SoftKeyboardListener> listeners;

    public SoftKeyboardWatcher(View rootView) {
        this(rootView, false);
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    public SoftKeyboardWatcher(View rootView, boolean isKeyboardOpened) {
        this.listeners = new LinkedList<>();
        this.rootView = rootView;
        this.keyboardOpen = isKeyboardOpened;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(r);

        final int screenHeight = rootView.getRootView().getHeight();
        // The part of the root height not covered by the visible frame is taken as the keyboard
        // height. For a 2000 px root and a visible frame from 80 to 1200, keypadHeight is 2000 -
        // 1120 = 880, which is above the threshold, so opened is reported.
        final int keypadHeight = screenHeight - (r.bottom - r.top);

        // The value is in raw pixels, and a gap of exactly 300 changes neither state.
        final int keyboardThresh = 300;
        if (!this.keyboardOpen && keypadHeight > keyboardThresh) {
            this.keyboardOpen = true;
            notifyKeyboardOpened(keypadHeight);
        } else if (this.keyboardOpen && keypadHeight < keyboardThresh) {
            this.keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }

    private void notifyKeyboardOpened(int keyboardHeight) {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
