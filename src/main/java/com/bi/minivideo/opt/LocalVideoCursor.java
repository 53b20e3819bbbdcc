/*
 * ObjectBox cursor that writes LocalVideo entities. put first stores any record, edit or expose
 * target that its ToOne reports as needing a put, each through its own cursor, so that the target
 * ids are known. It then sends all fields through three collect calls in a fixed order; the last
 * call returns the id, which put writes back to the entity. Finally it attaches the box store to
 * the entity. The factory at the end builds one cursor for each transaction handle.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "LocalVideo".
 */
public final class LocalVideoCursor extends Cursor<LocalVideo> {
    /**
     * Property ids from LocalVideo_, read once when the class loads; put passes them to the
     * collect calls to say which column each value fills.
     */
    private static final LocalVideo_.LocalVideoIdGetter idGetter = LocalVideo_.__ID_GETTER;

    private final static int videoLocalDraftIdIndex = LocalVideo_.videoLocalDraftId.id;
    private final static int versionIndex = LocalVideo_.version.id;
    private final static int resIdIndex = LocalVideo_.resId.id;
    private final static int stageIndex = LocalVideo_.stage.id;
    private final static int statusIndex = LocalVideo_.status.id;
    private final static int refIndex = LocalVideo_.ref.id;
    private final static int fromIndex = LocalVideo_.from.id;
    private final static int timestampIndex = LocalVideo_.timestamp.id;
    private final static int modifyIndex = LocalVideo_.modify.id;
    private final static int draftDirIndex = LocalVideo_.draftDir.id;
    private final static int ownerIndex = LocalVideo_.owner.id;
    private final static int uploadWayIndex = LocalVideo_.uploadWay.id;
    private final static int templateIdIndex = LocalVideo_.templateId.id;
    private final static int materialInfoIndex = LocalVideo_.materialInfo.id;
    private final static int needSaveLocalIndex = LocalVideo_.needSaveLocal.id;
    private final static int autoSharePlatformIndex = LocalVideo_.autoSharePlatform.id;
    private final static int locationLongitudeIndex = LocalVideo_.locationLongitude.id;
    private final static int locationLatitudeIndex = LocalVideo_.locationLatitude.id;

    /**
     * Columns that hold the ids of the record, edit and expose targets.
     */
    private final static int recordIdIndex = LocalVideo_.recordId.id;
    private final static int editIdIndex = LocalVideo_.editId.id;
    private final static int exposeIdIndex = LocalVideo_.exposeId.id;


    public LocalVideoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalVideo_.__INSTANCE, boxStore);
    }

    /**
     * Attach entity to the cursor's box store.
     */
    private void attachBoxStore(LocalVideo entity) {
        // boxStoreForEntities is the boxStore passed to the constructor and kept by the Cursor
        // base class.
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(LocalVideo entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(LocalVideo entity) {
        // Puts a related target first when its ToOne needs it, so the target has an id by the time
        // getTargetId() is written below. The target cursor is closed in finally even if that put
        // throws.
        if (entity.record != null && entity.record.internalRequiresPutTarget()) {
            Cursor<RecordPrivate> cursorRecordPrivate = this.getRelationTargetCursor(RecordPrivate.class);

            try {
                entity.record.internalPutTarget(cursorRecordPrivate);
            } finally {
                cursorRecordPrivate.close();
            }
        }

        if (entity.edit != null && entity.edit.internalRequiresPutTarget()) {
            Cursor<EditPrivate> cursorEditPrivate = this.getRelationTargetCursor(EditPrivate.class);

            try {
                entity.edit.internalPutTarget(cursorEditPrivate);
            } finally {
                cursorEditPrivate.close();
            }
        }

        if (entity.expose != null && entity.expose.internalRequiresPutTarget()) {
            Cursor<ExposePrivate> cursorExposePrivate = this.getRelationTargetCursor(ExposePrivate.class);

            try {
                entity.expose.internalPutTarget(cursorExposePrivate);
            } finally {
                cursorExposePrivate.close();
            }
        }

        String version = entity.version;
        // A null string gets property id 0, which leaves its slot empty. For example, owner ==
        // null gives __id4 = 0, and nothing is written for owner.
        int __id2 = version != null ? versionIndex : 0;
        String draftDir = entity.draftDir;
        int __id3 = draftDir != null ? draftDirIndex : 0;
        String owner = entity.owner;
        int __id4 = owner != null ? ownerIndex : 0;
        String templateId = entity.templateId;
        int __id5 = templateId != null ? templateIdIndex : 0;
        // Flag 1 opens the write, the next call continues it with 0, and the last call ends it
        // with 2, so these three calls must stay in this order.
        collect400000(cursor, 0, 1, __id2, version, __id3, draftDir, __id4, owner, __id5, templateId);

        String materialInfo = entity.materialInfo;
        int __id6 = materialInfo != null ? materialInfoIndex : 0;
        String locationLongitude = entity.locationLongitude;
        int __id7 = locationLongitude != null ? locationLongitudeIndex : 0;
        String locationLatitude = entity.locationLatitude;
        int __id8 = locationLatitude != null ? locationLatitudeIndex : 0;

        // Slots with property id 0 and value 0 or null are unused; each call has four string,
        // three long and three int slots, followed by two more pairs, both left at 0 here.
        collect313311(cursor, 0, 0, __id6, materialInfo, __id7, locationLongitude, __id8, locationLatitude, 0, null, videoLocalDraftIdIndex, entity.videoLocalDraftId, resIdIndex, entity.resId, timestampIndex, entity.timestamp, stageIndex, entity.stage, statusIndex, entity.status, refIndex, entity.ref, 0, 0, 0, 0);
        // The record and edit target ids go into long slots next to modify.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, modifyIndex, entity.modify, recordIdIndex, entity.record.getTargetId(), editIdIndex, entity.edit.getTargetId(), fromIndex, entity.from, uploadWayIndex, entity.uploadWay, autoSharePlatformIndex, entity.autoSharePlatform, 0, 0, 0, 0);
        // entity.id is passed as the key; the returned id, a new one when the key was 0, is stored
        // back into the entity and returned. needSaveLocal is sent as 1 or 0 in a long slot.
        long id = entity.id = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, exposeIdIndex, entity.expose.getTargetId(), needSaveLocalIndex, entity.needSaveLocal ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Done after the last collect call, once the entity has its id.
        attachBoxStore(entity);

        return id;
    }

    /**
     * Builds a new LocalVideoCursor for each transaction and cursor handle passed in.
     */
    @Internal
    static final class LocalVideoCursorFactory implements CursorFactory<LocalVideo> {
        @Override
        public Cursor<LocalVideo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LocalVideoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
