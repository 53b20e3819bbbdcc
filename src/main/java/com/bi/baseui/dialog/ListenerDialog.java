/*
 * Plain Dialog that carries an optional OnItemSelectedListener; button click handlers read it
 * through getListener and skip the callback when it is null.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.Context;

import org.jetbrains.annotations.Nullable;

public final class ListenerDialog extends Dialog {

    @Nullable
    private OnItemSelectedListener listener;

    @Nullable
    public final OnItemSelectedListener getListener() {
        return this.listener;
    }

    /**
     * Passes the given context to the base Dialog.
     */
    protected ListenerDialog(Context context) {
        super(context);
    }
}
