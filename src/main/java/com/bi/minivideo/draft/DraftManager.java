/*
 * Adds two things to the draft store: a static flag that marks an edit being saved, and a writer
 * for the draft box flag in the shared preferences under PREF_DRAFT_BOX_HAS_DRAFT.
 */
package com.bi.minivideo.draft;

import com.yy.mobile.util.pref.CommonPref;

/**
 * The draft store as the record page uses it, plus whether the draft box holds an unfinished
 * recording (kept in the preferences).
 */
public class DraftManager extends DraftManager2 {

    public static final String PREF_DRAFT_BOX_HAS_DRAFT = "pref_draft_box_has_draft";

    private static volatile boolean saving;

    /** Marks that an edit is being written into its draft (true) or no longer (false). */
    public static void setSaving(boolean isSaving) {
        saving = isSaving;
    }

    /**
     * Writes through CommonPref, so readers of the key see the last value written, whichever
     * caller wrote it.
     */
    public static void updateDraftBoxState(boolean hasDraft) {
        CommonPref.instance().putBoolean(PREF_DRAFT_BOX_HAS_DRAFT, hasDraft);
    }
}
