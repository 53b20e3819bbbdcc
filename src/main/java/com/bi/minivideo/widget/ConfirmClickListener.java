/*
 * Click handler that reports the click to the input callback as a cancel of the held edit text,
 * not a submit.
 */
package com.bi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

class ConfirmClickListener implements View.OnClickListener {
    EditText editText;
    InputView.InputCallback listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCancel(editText);
        }
    }
}
