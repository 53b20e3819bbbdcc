/*
 * Confirm-click handler for an input dialog. It runs the optional validator on the current text,
 * with no validator counting as a pass. It hides the keyboard when asked and the context is still
 * reachable, even if validation fails, and dismisses only on a pass.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputDialogClickListener implements View.OnClickListener {
    EditText editText;
    ImeDialog.InputValidator callback;
    boolean hideImeOnClick;
    ImeDialog dialog;

    @Override public void onClick(View view) {
        boolean pass = true;
        if (callback != null) {
            String text = editText.getText().toString();
            pass = callback.validate(text);
        }
        if (hideImeOnClick && dialog.contextRef != null && dialog.contextRef.get() != null) {
            ImeUtil.hideIME(dialog.contextRef.get(), editText);
        }
        if (pass) {
            dialog.dismiss();
        }
    }
}
