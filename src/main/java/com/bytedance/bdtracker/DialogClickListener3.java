/*
 * Click handler that dismisses the wrapped dialog, then calls onOk on the listener when one is
 * set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogClickListener3 implements View.OnClickListener {

    ImeDialog dialog;
    ImeDialog.DismissCallback listener;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (listener != null){
            listener.onOk();
        }
    }
}
