/*
 * Plain holder that keeps a view reference for later code to make visible; it does nothing with
 * the view itself.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Holds the view that is revealed later (ViewVisibilityRunnable makes it visible).
 */
public class RevealController {
    View view;

    public RevealController(View view) {
        this.view = view;
    }
}
