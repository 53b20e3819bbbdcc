/*
 * The component binds the entry view in setRootView, then sets its visibility from recordModel.
 * refreshEntry shows the entry while mBreakPoints is 0 or less and hides it otherwise. Starting a
 * recording hides it outright, while idle and reset re-run refreshEntry, so the entry comes back
 * only through a refresh.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.RecordActivity;

/**
 * Record-screen entry to import a video from the gallery instead of recording (the record
 * screen's local video picker, opened for a result). It is offered only
 * while nothing has been recorded yet, and is hidden while recording.
 */
public class LocalVideoComponent extends BaseComponent {

    private View localVideoEntry;

    @Override
    public String getTag() {
        return "LocalVideoComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        localVideoEntry = view.findViewById(R.id.local_video_entry);
        // A click does nothing unless the host activity is a RecordActivity.
        localVideoEntry.setOnClickListener(v -> {
            if (activity instanceof RecordActivity) {
                ((RecordActivity) activity).checkCameraMicPermissions(false);
            }
        });
        refreshEntry();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Null until setRootView has run, so callbacks arriving earlier do nothing.
        if (localVideoEntry != null) {
            localVideoEntry.setVisibility(View.GONE);
        }
    }

    public void onRecordIdle() {
        refreshEntry();
    }

    /** Called once every recorded segment has been deleted. */
    public void resetLocalVideo() {
        refreshEntry();
    }

    /** Shows the entry when no segment is recorded, hides it otherwise. */
    public void refreshEntry() {
        if (localVideoEntry != null) {
            localVideoEntry.setVisibility(recordModel.mBreakPoints > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
