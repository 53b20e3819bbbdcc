/*
 * Cancel handler that leaves the draft untouched and only reports onResult(true, null) to the
 * helper's listener, if one is set.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;

class KeepCancelListener extends ConfirmDialog.Builder.CancelListener {
    final DraftDialogHelper dialogHelper;

    KeepCancelListener(DraftDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onCancel() {
        if (dialogHelper.listener != null) {
            dialogHelper.listener.onResult(true, null);
        }
    }
}
