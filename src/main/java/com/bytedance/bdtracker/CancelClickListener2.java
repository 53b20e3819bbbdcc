/*
 * On click, cancels the ImeDialog's inner dialog and then notifies the optional cancel callback.
 */
package com.bytedance.bdtracker;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener{

    ImeDialog dialog;
    ImeDialog.CancelCallback callback;

    @Override
    public void onClick(View view) {
        dialog.dialog.cancel();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
