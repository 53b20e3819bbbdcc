/*
 * Maps a draft id to a LocalVideo row through LocalVideoAccessor, and to a folder drafts/<id>
 * under the app root. newDraftId makes the row and createDraft then fills it in. The get methods
 * look the row up again on every call; the save and update methods change the loaded row, stamp
 * modify and write it back. Many methods only forward to another, so either name gives the same
 * result, and ids of 0 or less always read as no draft.
 */
package com.bi.minivideo.draft;

import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * The draft store: a draft is a LocalVideo row (id = draft id) with its record, edit and expose
 * parts, plus a folder of its own for the recorded segments, covers and snapshots.
 */
public class DraftManager2 {

    private static final String TAG = "DraftManager2";

    /**
     * One accessor per manager; every row is read and written through it.
     */
    private final LocalVideoAccessor accessor = LocalVideoAccessor.getInstance();

    /** Makes an empty draft row (with its three parts) and returns its id, or -1 when it can't be stored. */
    public long newDraftId() {
        // The returned row is used only when its id is positive; any other id is reported as -1,
        // which the lookups below treat as no draft.
        LocalVideo video = accessor.resolveEntityClass();
        return video.id > 0 ? video.id : -1;
    }

    /** Fills in a draft made by newDraftId: its folder, topic, extend info, resource type and origin. */
    public void createDraft(long draftId, String topic, String extendInfo, int resourceType, int from) {
        LocalVideo video = getLocalVideo(draftId);
        // An unknown id is logged and the call ends without making a folder or writing anything.
        if (video == null) {
            MLog.error(TAG, "createDraft: no draft " + draftId);
            return;
        }
        video.from = from;
        // getDraftDir also creates the folder if it is missing.
        video.draftDir = getDraftDir(draftId);
        video.modify = System.currentTimeMillis();
        // The record and expose parts are filled in only when present; the row itself is saved
        // either way.
        RecordPrivate record = video.record.getTarget();
        if (record != null) {
            record.extendInfo = extendInfo;
            record.resourceType = resourceType;
            record.mSaveVideoPath = video.draftDir;
        }
        ExposePrivate expose = video.expose.getTarget();
        if (expose != null) {
            // A null topic is stored as empty text, so this call never stores null in upResDesc.
            expose.upResDesc = topic == null ? "" : topic;
            expose.upExtendInfo = extendInfo;
            expose.upResourceType = resourceType;
        }
        accessor.saveLocalVideo(video);
    }

    public LocalVideo getLocalVideo(long draftId) {
        // Ids of 0 or less, including the -1 from newDraftId, give null without a lookup.
        if (draftId <= 0) {
            return null;
        }
        return accessor.getById(draftId);
    }

    public LocalVideo getDraftById(long draftId) {
        return getLocalVideo(draftId);
    }

    public LocalVideo findDraftById(long draftId) {
        return getLocalVideo(draftId);
    }

    public boolean hasDraft(long draftId) {
        return getLocalVideo(draftId) != null;
    }

    /** Removes the draft's rows and its folder. */
    public void deleteDraft(long draftId) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            accessor.deleteLocalVideo(video);
        }
        // The folder is deleted even when no row exists, so files left from an earlier removal go
        // too.
        deleteDir(new File(draftRoot(), String.valueOf(draftId)));
    }

    public RecordPrivate getRecordPrivate(long draftId) {
        LocalVideo video = getLocalVideo(draftId);
        return video == null ? null : video.record.getTarget();
    }

    public RecordPrivate getRecord(long draftId) {
        return getRecordPrivate(draftId);
    }

    public void saveRecordPrivate(long draftId, RecordPrivate recordPrivate) {
        LocalVideo video = getLocalVideo(draftId);
        // A null part is rejected with the same log line as a missing draft.
        if (video == null || recordPrivate == null) {
            MLog.error(TAG, "saveRecordPrivate: no draft " + draftId);
            return;
        }
        // The part and the row share one timestamp, so the row's modify matches its latest saved
        // part.
        recordPrivate.modify = System.currentTimeMillis();
        video.record.setTarget(recordPrivate);
        // Both sides of the link are set before saving, so the relation is held in both
        // directions.
        recordPrivate.parent.setTarget(video);
        video.modify = recordPrivate.modify;
        accessor.saveLocalVideo(video);
    }

    public void updateRecordPrivate(long draftId, RecordPrivate recordPrivate) {
        saveRecordPrivate(draftId, recordPrivate);
    }

    public void saveRecord(long draftId, RecordPrivate recordPrivate) {
        saveRecordPrivate(draftId, recordPrivate);
    }

    public EditPrivate getEditPrivate(long draftId) {
        LocalVideo video = getLocalVideo(draftId);
        return video == null ? null : video.edit.getTarget();
    }

    public void saveEditPrivate(long draftId, EditPrivate editPrivate) {
        LocalVideo video = getLocalVideo(draftId);
        if (video == null || editPrivate == null) {
            MLog.error(TAG, "saveEditPrivate: no draft " + draftId);
            return;
        }
        editPrivate.modify = System.currentTimeMillis();
        video.edit.setTarget(editPrivate);
        editPrivate.parent.setTarget(video);
        video.modify = editPrivate.modify;
        accessor.saveLocalVideo(video);
    }

    /** Stage of the draft: 0 recording, 1 editing, ... */
    public void updateStage(long draftId, int stage) {
        LocalVideo video = getLocalVideo(draftId);
        // Unknown ids are ignored without a log, unlike createDraft and the save methods.
        if (video == null) {
            return;
        }
        video.stage = stage;
        video.modify = System.currentTimeMillis();
        accessor.saveLocalVideo(video);
    }

    public void updateDraftStage(long draftId, int stage) {
        updateStage(draftId, stage);
    }

    /** Status of the draft, e.g. 1 saved from the editor, 3 recording finished. */
    public void updateStatus(long draftId, int status) {
        LocalVideo video = getLocalVideo(draftId);
        // As in updateStage, an unknown id returns without writing or logging.
        if (video == null) {
            return;
        }
        video.status = status;
        video.modify = System.currentTimeMillis();
        accessor.saveLocalVideo(video);
    }

    public void setDraftState(long draftId, int status) {
        updateStatus(draftId, status);
    }

    public void updateFinishFlag(long draftId, int status) {
        updateStatus(draftId, status);
    }

    /** The draft's own folder, made when missing. */
    public String getDraftDir(long draftId) {
        // Example: draft 42 gives <root>/drafts/42, created together with any missing parent
        // folders.
        File dir = new File(draftRoot(), String.valueOf(draftId));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getDraftDirPath(long draftId) {
        return getDraftDir(draftId);
    }

    public String getDraftDirectory(long draftId) {
        return getDraftDir(draftId);
    }

    public String getDraftPath(long draftId) {
        return getDraftDir(draftId);
    }

    /** Folder of the cover pictures taken from the draft's video. */
    public String getCoverDir(long draftId) {
        return subDir(draftId, "cover");
    }

    /** Folder of the frames snapshotted from the draft's video, which its cover is picked from. */
    public String getCoverSnapshotDir(long draftId) {
        // Cover snapshots share the record snapshot folder, so both methods give the same path.
        return getRecordSnapshotPath(draftId);
    }

    /** Folder of the snapshots taken while recording; "" when the draft id is invalid. */
    public String getRecordSnapshotPath(long draftId) {
        // This check keeps an id of 0 or less from making a folder.
        if (draftId <= 0) {
            return "";
        }
        return subDir(draftId, "recordsnapshot");
    }

    /**
     * getDraftDir is made first, then the named child inside it; draft 42 and "cover" give
     * <root>/drafts/42/cover.
     */
    private String subDir(long draftId, String name) {
        File dir = new File(getDraftDir(draftId), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static File draftRoot() {
        // Every draft folder sits under a "drafts" folder of the root from BasicConfig, read on
        // each call.
        return new File(BasicConfig.getInstance().getRootDir(), "drafts");
    }

    private static void deleteDir(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there; children are deleted depth-first because File.delete removes only empty folders.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
