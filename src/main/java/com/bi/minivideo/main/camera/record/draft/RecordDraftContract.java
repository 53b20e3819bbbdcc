package com.bi.minivideo.main.camera.record.draft;

/**
 * Marker interface for record draft controllers.
 */
public interface RecordDraftContract {
}
