/*
 * Cancel handler that discards a draft. Unless the draft came from the publish page, it is deleted
 * from the helper's draft manager. The listener then gets onResult(true, null), and the draft-box
 * state is set to false in every case.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.Draft2;
import com.bi.minivideo.draft.DraftManager;

class DiscardCancelListener extends ConfirmDialog.Builder.CancelListener {
    final DraftDialogHelper dialogHelper;
        final boolean isPublishDraft;
        final Draft2 draft;

        DiscardCancelListener(DraftDialogHelper dialogHelper, boolean isPublishDraft, Draft2 draft) {
            this.dialogHelper = dialogHelper;
            this.isPublishDraft = isPublishDraft;
            this.draft = draft;
        }

        @Override
        public void onCancel() {
            if (!isPublishDraft) { // 从发布页进入的草稿不删
                dialogHelper.draftManager.deleteDraft(draft.draftId);
            }
            if (dialogHelper.listener != null) {
            dialogHelper.listener.onResult(true, null);
            }
            // Runs even when the draft was kept, and only after the listener callback.
            DraftManager.updateDraftBoxState(false);
        }
    }
