/*
 * Click handler that dismisses the dialog held by its ImeDialog, then runs the cancel callback if
 * one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
        /**
         * Assigned after construction; dialog must be set before any click.
         */
        ImeDialog dialog;
        ImeDialog.CancelCallback cancelCallback;

        @Override
        public void onClick(View v) {
            dialog.dialog.dismiss();
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
        }
    }
