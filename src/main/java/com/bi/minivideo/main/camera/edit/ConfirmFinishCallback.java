/*
 * Finishes the EditActivity given at construction when the user confirms the dialog.
 */
package com.bi.minivideo.main.camera.edit;

import com.bi.baseui.dialog.ConfirmDialog;

class ConfirmFinishCallback extends ConfirmDialog.Builder.ConfirmListener {
    final EditActivity editActivity;

    ConfirmFinishCallback(EditActivity activity) {
        editActivity = activity;
    }

    @Override
    public void onConfirm() {
        editActivity.finish();
    }
}
