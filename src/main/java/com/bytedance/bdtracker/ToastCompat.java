/*
 * Factory whose makeText builds a normal Toast and passes it through SafeToast.makeSafe; the
 * caller still calls show().
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.widget.Toast;

import com.bi.baseui.utils.SafeToast;

/**
 * Makes toasts that survive the Android 7.1 window-token crash: a plain {@link Toast} whose
 * internal handler is guarded by {@link SafeToast}.
 */
public final class ToastCompat {

    private ToastCompat() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return SafeToast.makeSafe(Toast.makeText(context, text, duration));
    }
}
