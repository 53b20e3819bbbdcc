/*
 * Click handler that cancels the dialog held by its ImeDialog, then runs the confirm callback if
 * one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class CancelClickListener6 implements View.OnClickListener {
        /**
         * Both fields are assigned after construction; dialog must be set before a click, while
         * clickCallback may stay null.
         */
        ImeDialog dialog;
        ImeDialog.ConfirmCallback clickCallback;

        @Override
        public void onClick(View v) {
            dialog.dialog.cancel();
            if (clickCallback != null) {
                clickCallback.onClick();
            }
        }
    }
