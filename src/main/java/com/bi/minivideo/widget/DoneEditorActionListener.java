/*
 * Submits the edit text's contents to the input callback when the keyboard's Done action fires.
 */
package com.bi.minivideo.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.util.StringUtils;

class DoneEditorActionListener implements TextView.OnEditorActionListener {
    EditText editText;
    InputView.InputCallback listener;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                String s = editText.getText().toString();
                // Empty input is not submitted, so Done on an empty field does nothing.
                if (!StringUtils.isEmpty(s)) {
                    listener.onSubmit(s, editText);
                }
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
