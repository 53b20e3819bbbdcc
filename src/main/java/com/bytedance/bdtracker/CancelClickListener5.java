/*
 * Click handler that cancels the wrapped dialog, then notifies the callback if one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class CancelClickListener5 implements View.OnClickListener {
    ImeDialog.DialogListener callback;
    ImeDialog dialog;

    @Override
    public void onClick(View v) {
        // dialog must be assigned before any click.
        this.dialog.dialog.cancel();
        if (this.callback != null) {
            this.callback.onCanceled();
        }
    }
}
