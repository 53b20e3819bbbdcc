/*
 * Handles a click on a dialog's cancel control. It runs the optional cancel task, hides the
 * keyboard for inputField when asked to, then dismisses the dialog.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class CancelClickListener implements View.OnClickListener {
    ImeDialog dialog;
    ImeDialog.ExitListener cancelTask;
    EditText inputField;
    boolean hideKeyboardOnClick;

    @Override
    public void onClick(View view) {
        if (cancelTask != null) {
            cancelTask.cancel();
        }

        // Hiding is skipped when contextRef is null or its get() returns null, so the dismiss
        // below still runs.
        if (hideKeyboardOnClick && dialog.contextRef != null && dialog.contextRef.get() != null) {
            ImeUtil.hideIME(dialog.contextRef.get(), inputField);
        }

        dialog.dismiss();
    }
}
