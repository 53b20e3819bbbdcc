/*
 * Builds explicit intents for the editor and the record screen and starts them from the given
 * activity, or asks the music store service to open its page. Every entry is a static call that
 * does nothing when the activity is null.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;

import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.record.RecordActivity;

/**
 * Opens the screens of the short-video flow: the editor (after recording or importing), a saved
 * draft, and the music store.
 */
public final class RecordNavigator {

    /** The editor reads where the video came from under this key; 2 means a saved draft. */
    private static final String KEY_VIDEO_FROM = "KEY_DATA_VIDEO_FROM";

    /**
     * Static helpers only; the class is never instantiated.
     */
    private RecordNavigator() {
    }

    /** Opens the editor for the camera's current draft; from tells where the video came from. */
    public static void launch(Activity activity, int from, long hashTag) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra(KEY_VIDEO_FROM, from);
        // hashTag goes under the literal key "hashTag", next to the from value.
        intent.putExtra("hashTag", hashTag);
        activity.startActivity(intent);
    }

    public static void openPage(Activity activity, int from, long hashTag) {
        // Alias of launch with identical behaviour.
        launch(activity, from, hashTag);
    }

    /** Goes back to recording a draft that was saved while recording. */
    public static void openDraft(Activity activity, long draftId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("KEY_DATA_DRAFT_ID", draftId);
        // record_from marks this start as coming from a draft, alongside the draft id.
        intent.putExtra("record_from", "FROM_EDIT_DRAFT");
        activity.startActivity(intent);
    }

    /** Opens the editor on a saved draft; from is 2 for a draft. */
    public static void openDraft(Activity activity, int from, long draftId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra(KEY_VIDEO_FROM, from);
        // The draft id goes under a different key here than in the RecordActivity overload, so the
        // two overloads are not interchangeable.
        intent.putExtra("KEY_DATA_DRAF_ID", draftId);
        activity.startActivity(intent);
    }

    /**
     * Opens the music store; the chosen music comes back to the activity under requestCode.
     * duration is the longest clip in seconds, source tells the store who asked.
     */
    public static void openMusicStore(Activity activity, int requestCode, int duration, String source) {
        // The service comes from AxisCenter and may be null; in that case, or with a null
        // activity, nothing opens and no result comes back under requestCode.
        IMusicStoreService service = AxisCenter.Companion.getService(IMusicStoreService.class);
        if (service != null && activity != null) {
            service.toMusicStoreActivityDefault(activity, requestCode, duration, source, 0);
        }
    }

    public static void openMusicPicker(Activity activity, int requestCode, int duration, String source) {
        // Alias of openMusicStore with the same arguments.
        openMusicStore(activity, requestCode, duration, source);
    }
}
