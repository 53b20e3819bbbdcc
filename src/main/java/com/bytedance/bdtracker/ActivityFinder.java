/*
 * Walks down the chain of ContextWrapper base contexts until it meets an Activity.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a view's context.
 */
public class ActivityFinder {

    /** The Activity that context is or wraps, or null. */
    public static Activity findActivity(Context context) {
        // Ends with null at the first context that is not a wrapper; a null context also gives
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
