/*
 * On click, dismisses the ImeDialog's inner dialog and then calls the optional cancel callback;
 * dismiss, unlike cancel, fires no cancel listener.
 */
package com.bytedance.bdtracker;

import android.view.View;

/** 对话框取消点击监听 */
class DialogDismissClickListener implements View.OnClickListener {

    ImeDialog dialog;
    ImeDialog.CancelCallback cancelCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }
}
