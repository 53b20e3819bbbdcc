/*
 * Non-instantiable holder whose constructor throws. It declares only a callback interface for when
 * a view is ready.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * <p> View相关 </p>
 */
public final class ViewUtils {

    private ViewUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public interface OnViewCallback {
        void onViewReady(View requestView);
    }
}
