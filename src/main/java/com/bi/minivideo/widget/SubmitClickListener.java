/*
 * Click handler that submits the edit text's current contents to the input callback, even when
 * empty, and ignores the returned result.
 */
package com.bi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

class SubmitClickListener implements View.OnClickListener {
    EditText editText;
    InputView.InputCallback listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            String s = editText.getText().toString();
            listener.onSubmit(s, editText);
        }
    }
}
