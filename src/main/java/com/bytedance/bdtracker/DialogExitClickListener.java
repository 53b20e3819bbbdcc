/*
 * Exit-button click handler: only when an exit listener is set does it dismiss the dialog's inner
 * dialog and then call onExit, so the dialog must be set too.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DialogExitClickListener implements View.OnClickListener {
    ImeDialog.ExitListener exitListener;
    ImeDialog dialog;

    @Override public void onClick(View view) {
        if (exitListener != null) {
            dialog.dialog.dismiss();
            exitListener.onExit();
        }
    }
}
