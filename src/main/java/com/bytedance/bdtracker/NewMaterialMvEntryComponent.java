/*
 * Record-screen component that owns one entry view: setRootView finds it, wires its click and sets
 * its first visibility, and the record-state callbacks hide or re-show it. Visibility follows
 * recordModel.mBreakPoints, so any recorded segment keeps the entry hidden.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.RecordActivity;

/**
 * Record-screen entry to make an MV from pictures: opens the record screen's local picker on its
 * MV tab. Offered only while nothing has been recorded yet, and hidden while recording or when
 * another top-bar control is used.
 */
public class NewMaterialMvEntryComponent extends BaseComponent {

    private View mvEntry;

    @Override
    public String getTag() {
        return "NewMaterialMvEntryComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        mvEntry = view.findViewById(R.id.material_mv_entry);
        // The tap asks RecordActivity to check camera and microphone permissions with true; in any
        // other activity the tap does nothing.
        mvEntry.setOnClickListener(v -> {
            if (activity instanceof RecordActivity) {
                ((RecordActivity) activity).checkCameraMicPermissions(true);
            }
        });
        refreshMvEntry();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        dismissEntry();
    }

    public void onRecordIdle() {
        refreshMvEntry();
    }

    /** Shows the entry when no segment is recorded, hides it otherwise. */
    public void refreshMvEntry() {
        if (mvEntry != null) {
            // After one segment mBreakPoints is 1 and the entry is gone; once it is back to 0 the
            // entry returns on the next refresh.
            mvEntry.setVisibility(recordModel.mBreakPoints > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void dismissEntry() {
        if (mvEntry != null) {
            mvEntry.setVisibility(View.GONE);
        }
    }

    public void dismissPanel() {
        dismissEntry();
    }
}
