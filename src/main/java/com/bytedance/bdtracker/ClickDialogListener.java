/*
 * Handles a click by first notifying the optional exit listener, then hiding the soft keyboard for
 * inputView when hideIme is set and the dialog's weakly held context is still alive, and finally
 * dismissing the dialog. The class has no constructor, so its package-private fields stay null or
 * false until assigned; dialog must be set, since every click dereferences it.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

import java.lang.ref.WeakReference;

class ClickDialogListener implements View.OnClickListener {
    ImeDialog.ExitListener exitListener;
    ImeDialog dialog;
    boolean hideIme;
    EditText inputView;

    @Override
    public void onClick(View v) {
        if (exitListener != null) {
            exitListener.onExit();
        }
        if (hideIme) {
            WeakReference<Context> contextRef = dialog.contextRef;
            if (contextRef != null && contextRef.get() != null) {
                ImeUtil.hideIME(dialog.contextRef.get(), inputView);
            }
        }
        dialog.dismiss();
    }
}
