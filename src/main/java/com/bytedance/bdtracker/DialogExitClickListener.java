package com.bytedance.bdtracker;

import android.view.View;

class DialogExitClickListener implements View.OnClickListener {
    ActionDialog.ExitListener exitListener;
    ActionDialog dialog;

    /**
     * Without an exit listener the click does nothing and the dialog stays open.
     */
    @Override public void onClick(View view) {
        if (exitListener != null) {
            // The dialog is dismissed before onExit runs.
            dialog.alertDialog.dismiss();
            exitListener.onExit();
        }
    }
}
