/*
 * Writes EffectDataResult objects into the ObjectBox store. The factory builds the cursor, and put
 * stores the key string, writes the assigned id back into the entity and hands the dataStorage
 * relation to the store.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "EffectDataResult".
 *
 * @see Cursor
 */
public final class EffectDataResultCursor extends Cursor<EffectDataResult> {
    @Internal
    static final class EffectDataResultCursorFactory implements CursorFactory<EffectDataResult> {
        @Override
        public Cursor<EffectDataResult> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectDataResultCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads the long id field of the entity for getId.
     */
    private static final EffectDataResult_.EffectDataResultIdGetter idGetter = EffectDataResult_.__ID_GETTER;

    private final static int __ID_key = EffectDataResult_.key.id;

    public EffectDataResultCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectDataResult_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectDataResult entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EffectDataResult entity) {
        // A null key gets property id 0, so no key value is stored for that row.
        int __id1 = entity.getKey() != null ? __ID_key : 0;

        // key is the only stored field besides the id. An id of 0 asks for a new id, which is
        // written back so that a second put updates the same row.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, entity.getKey(), 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        entity.__boxStore = boxStoreForEntities;
        // Apply to-one relations & to-many
        checkApplyToManyToDb(entity.dataStorage,EffectCategory.class);
        return __assignedId;
    }
}
