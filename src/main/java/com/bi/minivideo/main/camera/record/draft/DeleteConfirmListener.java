/*
 * Confirm handler for a draft dialog: it opens the held draft through the helper, then reports
 * onResult(false, draft) to the helper's listener when one is set.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.Draft2;

class DeleteConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final DraftDialogHelper dialogHelper;
        final Draft2 draft;

        DeleteConfirmListener(DraftDialogHelper dialogHelper, Draft2 draft) {
            this.dialogHelper = dialogHelper;
            this.draft = draft;
        }

        @Override
        public void onConfirm() {
            dialogHelper.openDraft(draft);
            // The listener is optional; without one, only the navigation happens.
            if (dialogHelper.listener != null) {
                dialogHelper.listener.onResult(false, draft);
            }
        }
    }
