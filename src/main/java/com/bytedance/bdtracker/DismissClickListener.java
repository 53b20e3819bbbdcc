/*
 * Dismisses an ImeDialog's inner dialog on click, then runs an optional onOk callback; dialog must
 * be set beforehand.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.DismissCallback dismissCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (null != dismissCallback) {
            dismissCallback.onOk();
        }
    }
}
