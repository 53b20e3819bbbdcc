/*
 * Writes EffectItem objects into the ObjectBox store. Its ten string fields are passed in batches
 * to the native collect calls, and the final call also carries the int id and returns the row id,
 * which put writes back into the entity. EffectItem has no relations of its own, so nothing else
 * is written.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "EffectItem".
 *
 * @see Cursor
 */
public final class EffectItemCursor extends Cursor<EffectItem> {
    @Internal
    static final class EffectItemCursorFactory implements CursorFactory<EffectItem> {
        @Override
        public Cursor<EffectItem> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectItemCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads entityId for getId.
     */
    private static final EffectItem_.EffectItemIdGetter idGetter = EffectItem_.__ID_GETTER;

    /**
     * Property ids are copied from EffectItem_ once. Each one must match the field it is paired
     * with in put.
     */
    private final static int __ID_id = EffectItem_.id.id;
    private final static int __ID_operationType = EffectItem_.operationType.id;
    private final static int __ID_extend = EffectItem_.extend.id;
    private final static int __ID_name = EffectItem_.name.id;
    private final static int __ID_md5 = EffectItem_.md5.id;
    private final static int __ID_thumb = EffectItem_.thumb.id;
    private final static int __ID_tip = EffectItem_.tip.id;
    private final static int __ID_url = EffectItem_.url.id;
    private final static int __ID_dynamicThumb = EffectItem_.dynamicThumb.id;
    private final static int __ID_expandJson = EffectItem_.expandJson.id;

    public EffectItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EffectItem entity) {
        // Each collect400000 call takes four strings, so the ten strings go in batches of four,
        // four and one. The leading flags differ between calls, and only the final collect313311
        // returns the id.
        int __id1 = entity.operationType != null ? __ID_operationType : 0;
        int __id2 = entity.extend != null ? __ID_extend : 0;
        int __id3 = entity.name != null ? __ID_name : 0;
        int __id4 = entity.md5 != null ? __ID_md5 : 0;
        collect400000(cursor, 0, 1, __id1, entity.operationType, __id2, entity.extend, __id3, entity.name, __id4, entity.md5);
        int __id5 = entity.thumb != null ? __ID_thumb : 0;
        int __id6 = entity.tip != null ? __ID_tip : 0;
        int __id7 = entity.url != null ? __ID_url : 0;
        int __id8 = entity.dynamicThumb != null ? __ID_dynamicThumb : 0;
        // Second batch: thumb, tip, url and dynamicThumb. As in the first batch, a null field
        // passes id 0 and is skipped.
        collect400000(cursor, 0, 0, __id5, entity.thumb, __id6, entity.tip, __id7, entity.url, __id8, entity.dynamicThumb);
        int __id9 = entity.expandJson != null ? __ID_expandJson : 0;

        // The last call carries expandJson and the int id. It uses entityId to update an existing
        // row, or takes a new id when entityId is 0.
        long __assignedId = collect313311(cursor, entity.entityId, 2, __id9, entity.expandJson, 0, null, 0, null, 0, null, __ID_id, entity.id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.entityId = __assignedId;

        return __assignedId;
    }
}
