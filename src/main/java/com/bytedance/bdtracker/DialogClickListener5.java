/*
 * Closes an ImeDialog on click: it runs the optional cancel callback, hides the keyboard if asked,
 * then dismisses the dialog.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class DialogClickListener5 implements View.OnClickListener {

    ImeDialog host;

    EditText inputField;

    boolean hideKeyboard;

    ImeDialog.ExitListener cancelable;

    @Override
    public void onClick(View v) {
        if (cancelable != null) {
            cancelable.cancel();
        }

        // Both contextRef and the object it yields are checked, so hiding is skipped once the
        // context is gone.
        if (hideKeyboard && host.contextRef != null && host.contextRef.get() != null) {
            ImeUtil.hideIME(host.contextRef.get(), inputField);
        }

        host.dismiss();
    }

}
