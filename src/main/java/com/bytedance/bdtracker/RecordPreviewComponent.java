/*
 * Keeps the preview entry hidden until recorded segments exist, and disables it while a merge runs
 * so a second tap cannot start another merge. onMergeFinished enables it again and builds the
 * preview dialog's arguments from the record model, using default volumes where none are set.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;
import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;

import java.io.File;

/**
 * Record-screen entry to preview and trim what has been recorded so far. A tap merges the
 * segments (RecordProcessComponent.mergeSegments(true)); when the merge is done the process
 * component calls onMergeFinished, which opens the clip preview dialog on the merged file.
 */
public class RecordPreviewComponent extends BaseComponent {

    private View previewEntry;

    @Override
    public String getTag() {
        return "RecordPreviewComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        previewEntry = view.findViewById(R.id.record_preview_entry);
        previewEntry.setOnClickListener(v -> onEntryClicked());
        // The entry starts hidden; showEntry or refreshPreview reveals it once there are segments.
        previewEntry.setVisibility(View.GONE);
    }

    private void onEntryClicked() {
        // Zero or fewer break points means nothing has been recorded yet, so the tap is ignored.
        if (recordModel.mBreakPoints <= 0) {
            return;
        }
        BaseComponent component = componentManager.getComponent("RecordProcessComponent");
        if (component instanceof RecordProcessComponent) {
            // Disabled before merging so that repeated taps do nothing until onMergeFinished; if
            // the process component is missing, the entry stays enabled and nothing happens.
            setEntryEnabled(false);
            ((RecordProcessComponent) component).mergeSegments(true);
        }
    }

    /** Opens the clip preview on the merged recording. */
    public void onMergeFinished() {
        setEntryEnabled(true);
        // For example, mSaveVideoPath /a with mSaveVideoFileName v gives /a/v.mp4 as the video
        // path.
        Bundle args = new Bundle();
        // the merged file, as mergeSegments names it (with .mp4)
        args.putString("data_video_path", recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4");
        args.putString("data_background_path", recordModel.mMusicPath);
        args.putString("data_effect_sound_path", recordModel.mMagicAudioPath);
        // A negative volume counts as unset and becomes 1.0; for example, -1 gives 1.0 while 0.4
        // stays 0.4.
        args.putFloat("data_video_rate", recordModel.mVoiceVolume >= 0 ? recordModel.mVoiceVolume : 1.0f);
        args.putFloat("data_music_rate", recordModel.mMusicVolume >= 0 ? recordModel.mMusicVolume : 1.0f);
        args.putInt("data_music_start_time", recordModel.mMusicStartTime);
        args.putParcelableArrayList("data_audio_list", recordModel.mMagicAudioList);
        VideoPreviewInRecord dialog = new VideoPreviewInRecord();
        dialog.setArguments(args);
        // The dialog also gets the record model itself, not only the bundled values.
        dialog.setRecordModel(recordModel);
        dialog.show(activity.getSupportFragmentManager(), "VideoPreviewInRecord");
    }

    public void showEntry() {
        // Stays hidden when there are no segments, even when asked to show.
        if (previewEntry != null && recordModel.mBreakPoints > 0) {
            previewEntry.setVisibility(View.VISIBLE);
        }
    }

    public void hideEntry() {
        if (previewEntry != null) {
            previewEntry.setVisibility(View.GONE);
        }
    }

    public void setEntryEnabled(boolean enabled) {
        if (previewEntry != null) {
            // Both flags are switched so that the view takes no clicks while it is off.
            previewEntry.setEnabled(enabled);
            previewEntry.setClickable(enabled);
        }
    }

    /** Shows the entry again after a draft with recorded segments is restored. */
    public void refreshPreview() {
        showEntry();
    }
}
