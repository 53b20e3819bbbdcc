/*
 * Walks a context's chain of ContextWrapper bases down to the first Activity, stopping where the
 * chain ends.
 */
package com.bi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a context.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; null when there is none (for
     * example the application context).
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is neither an Activity nor a wrapper ends the chain, such as the
            // application context's own base.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper that returns itself as its base would loop forever without this check.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
