/*
 * Shared state for the draft dialog handlers in this package: the activity used for navigation, a
 * DraftManager, and an optional result Listener, which the confirm and cancel handlers read
 * directly. openDraft picks a navigation call by draft type, and reportDraftEvent sends one fixed
 * statistic event for the current uid.
 */
package com.bi.minivideo.main.camera.record.draft;

import androidx.appcompat.app.AppCompatActivity;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.minivideo.draft.Draft2;
import com.bi.minivideo.draft.DraftManager;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.RecordNavigator;
import com.bytedance.bdtracker.AxisCenter;

import javax.annotation.Nullable;

 public class DraftDialogHelper {
     private AppCompatActivity activity;
     DraftManager draftManager = new DraftManager();
     Listener listener;

     public DraftDialogHelper(AppCompatActivity activity) {
         this.activity = activity;
     }

     void openDraft(Draft2 draft) {
         int type = draft.type;
         // Type 16 uses the two-argument openDraft, while 32 and 49 pass 2 as an extra argument;
         // any other type opens nothing.
         if (type == 16) {
             RecordNavigator.openDraft(activity, draft.draftId);
         } else if (type == 32 || type == 49) {
             RecordNavigator.openDraft(activity, 2, draft.draftId);
         }
     }

     public void setListener(Listener listener) {
         this.listener = listener;
     }

     final void reportDraftEvent() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(AppContextHolder.getUid(), "20802", "0002");
     }

     public interface Listener {
         /**
          * 对话框的回调
          */
         void onResult(boolean isOpenedDraft, @Nullable Draft2 draft);
     }
}
