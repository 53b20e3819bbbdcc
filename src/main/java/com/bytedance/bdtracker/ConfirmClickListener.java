/*
 * Confirm-button handler: with a callback set, it closes the ImeDialog's inner dialog and then
 * calls onOk; otherwise clicks are ignored.
 */
package com.bytedance.bdtracker;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    ImeDialog.DismissCallback callback;
    ImeDialog dialog;

    @Override
    public void onClick(View view) {
        if (callback != null) {
            // The dialog is dismissed before onOk runs.
            this.dialog.dialog.dismiss();
            callback.onOk();
        }
    }
}
