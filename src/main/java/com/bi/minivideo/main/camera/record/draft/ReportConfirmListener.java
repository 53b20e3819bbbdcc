/*
 * Confirm handler that sends the helper's statistic event and then reports onResult(false, draft)
 * to the listener, if one is set; it does not open the draft itself.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.Draft2;

class ReportConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final DraftDialogHelper dialogHelper;
    final Draft2 draft;

    ReportConfirmListener(DraftDialogHelper dialogHelper, Draft2 draft) {
        this.dialogHelper = dialogHelper;
        this.draft = draft;
    }

    @Override
    public void onConfirm() {
        dialogHelper.reportDraftEvent();
        if (dialogHelper.listener != null) {
            dialogHelper.listener.onResult(false, draft);
        }
    }
}
