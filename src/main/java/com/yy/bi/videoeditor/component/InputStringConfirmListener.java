/*
 * Dialog confirm listener that makes the InputStringActivity it holds load a random text when the
 * user confirms.
 */
package com.yy.bi.videoeditor.component;

import com.bi.baseui.dialog.ConfirmDialog;

class InputStringConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final InputStringActivity activity;

    InputStringConfirmListener(InputStringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.loadRandomText();
    }
}
