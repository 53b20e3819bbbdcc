/*
 * Cancels the wrapped dialog's dialog on click, then calls the optional listener; the caller sets
 * both fields.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.ClickListener listener;


    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        if (listener != null) {
            listener.onClick();
        }
    }
}
