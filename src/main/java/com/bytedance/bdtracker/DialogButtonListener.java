/*
 * Dismisses the ImeDialog's underlying dialog on a button click, then calls onOk on the callback
 * if one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogButtonListener implements View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.DismissCallback callback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (callback != null) {
            callback.onOk();
        }
    }
}
