/*
 * Click listener that dismisses its ImeDialog's dialog, then notifies the optional DialogListener.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * 点击事件
 */
class DialogClickListener2 implements View.OnClickListener {

    ImeDialog.DialogListener listener;
    ImeDialog dialog;

    @Override
    public void onClick(View v) {
        // The dialog is dismissed even when no listener is set.
        dialog.dialog.dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }
}
