/*
 * Click handler that cancels the wrapped dialog and then, if a callback was set, calls its
 * onConfirm.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogClickListener4 implements View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.CancelCallback onConfirm;

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();

        if (onConfirm != null) {
            onConfirm.onConfirm();
        }
    }
}
