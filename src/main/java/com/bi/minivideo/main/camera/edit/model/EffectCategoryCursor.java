/*
 * Writes EffectCategory objects into the ObjectBox store. The nested factory builds the cursor,
 * and put turns each persisted field into a pair of property id and value for the native collect
 * call. put then writes the assigned id back into the entity and hands the iconsStorage relation
 * to the store.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "EffectCategory".
 *
 * @see Cursor
 */
public final class EffectCategoryCursor extends Cursor<EffectCategory> {
    @Internal
    static final class EffectCategoryCursorFactory implements CursorFactory<EffectCategory> {
        @Override
        public Cursor<EffectCategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectCategoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Shared id reader from the meta class. getId uses it to read entityId.
     */
    private static final EffectCategory_.EffectCategoryIdGetter idGetter = EffectCategory_.__ID_GETTER;

    /**
     * Property ids are copied once from EffectCategory_, so put does not look them up on every
     * write.
     */
    private final static int __ID_groupExpandJson = EffectCategory_.groupExpandJson.id;
    private final static int __ID_selectedThumb = EffectCategory_.selectedThumb.id;
    private final static int __ID_id = EffectCategory_.id.id;
    private final static int __ID_name = EffectCategory_.name.id;

    public EffectCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectCategory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectCategory entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EffectCategory entity) {
        // A null string gets property id 0, so that slot is skipped and nothing is written for the
        // field.
        int __id1 = entity.groupExpandJson != null ? __ID_groupExpandJson : 0;
        int __id2 = entity.selectedThumb != null ? __ID_selectedThumb : 0;
        int __id3 = entity.name != null ? __ID_name : 0;

        // Writes the three strings and the int id in a single call. An entityId of 0 asks the
        // store for a new id. Writing the returned id back makes later puts of the same object
        // update it instead of inserting again.
        long __assignedId = collect313311(cursor, entity.entityId, 3, __id1, entity.groupExpandJson, __id2, entity.selectedThumb, __id3, entity.name, 0, null, __ID_id, entity.id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.entityId = __assignedId;

        entity.__boxStore = boxStoreForEntities;
        // Apply to-one relations & to-many

        checkApplyToManyToDb(entity.iconsStorage,EffectItem.class);
        return __assignedId;
    }
}
