/*
 * Click handler that dismisses the wrapped dialog and then notifies the cancel callback; dialog
 * must be set before a click, while listener may stay null.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    ImeDialog.DismissCallback listener;
    ImeDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
