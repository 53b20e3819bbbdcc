/*
 * Cancel-button handler that, only when a callback is set, dismisses the dialog and then reports
 * cancellation.
 */
package com.bytedance.bdtracker;

import android.view.View;

class CancelClickListener4 implements View.OnClickListener {

    ImeDialog dialog;
    ImeDialog.DismissCallback listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            dialog.dialog.dismiss();
            listener.onCancel();
        }
    }
}
