/*
 * Click listener that dismisses the wrapped dialog and then calls onCancel on the cancel callback,
 * when one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogCancelListener2 implements android.view.View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.DismissCallback cancelCallback;

    @Override
    public void onClick(View view) {
        dialog.dialog.dismiss();
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }

    }
}
