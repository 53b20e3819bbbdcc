/*
 * On click, runs the optional cancel callback and then dismisses the dialog, so the dialog field
 * must be set before any click.
 */
package com.bytedance.bdtracker;

import android.view.View;

class CancelClickListener7 implements View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.OnCancelListener onCancelListener;

    @Override
    public void onClick(View view) {
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
        dialog.dismiss();
    }
}
