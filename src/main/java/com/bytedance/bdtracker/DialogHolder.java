/*
 * Pairs a Dialog with a button listener and implements DialogAction by dismissing that dialog, so
 * the dialog field must be set first.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.DialogInterface;

/** 对话框持有类 */
public class DialogHolder implements DialogAction {

    /** 对话框 */
    Dialog dialog;

    /** 按钮点击监听 */
    DialogInterface.OnClickListener listener;

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}
