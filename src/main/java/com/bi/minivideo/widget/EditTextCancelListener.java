/*
 * Forwards a dialog's cancel event to the input callback as a cancel of the held edit text;
 * without a callback nothing happens.
 */
package com.bi.minivideo.widget;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextCancelListener implements DialogInterface.OnCancelListener {
    EditText editText;
    InputView.InputCallback listener;


    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel(editText);
        }
    }
}
