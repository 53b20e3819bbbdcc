/*
 * Shows the soft keyboard for editText, casting the ImeDialog's stored context to an Activity.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

/** 显示键盘 */
class ShowImeRunnable implements Runnable {

    ImeDialog dialog;

    EditText editText;

    @Override
    public void run() {
        ImeUtil.showIME((Activity) dialog.contextRef.get(), editText);
    }
}
