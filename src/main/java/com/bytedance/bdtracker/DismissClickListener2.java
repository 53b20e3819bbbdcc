/*
 * Click handler that, only when a listener is set, dismisses the dialog and then calls onCancel.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    ImeDialog.ExitListener listener;
    ImeDialog dialog;

    @Override
    public void onClick(View v) {
        // Without a listener the click does nothing, and the dialog stays open.
        if (listener != null) {
            dialog.dialog.dismiss();
            listener.onCancel();
        }
    }
}
