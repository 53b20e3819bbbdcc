/*
 * Writes EntranceItem objects into an ObjectBox store through a native cursor handle, using the
 * property ids published by EntranceItem_. The put path splits the entity across two native calls.
 * The first carries the four strings, and the second carries the id and the five ints and finishes
 * the record. The id that comes back is copied into the entity. Factory lets EntranceItem_ hand
 * out a new cursor for a transaction.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Can be used to query or put entities.
 */
public final class EntranceItemCursor extends Cursor<EntranceItem> {
   private final static EntranceItem_.EntranceItemIdGetter idGetter = EntranceItem_.__ID_GETTER;

   /**
    * Property ids are read once from EntranceItem_; for example __ID_uedUrl is 5 and __ID_type is
    * 10.
    */
   private final static int __ID_resId = EntranceItem_.resId.id;
   private final static int __ID_selresId = EntranceItem_.selresId.id;
   private final static int __ID_id = EntranceItem_.id.id;
   private final static int __ID_uedUrl = EntranceItem_.uedUrl.id;
   private final static int __ID_title = EntranceItem_.title.id;
   private final static int __ID_iconUrl = EntranceItem_.iconUrl.id;
   private final static int __ID_selicon = EntranceItem_.selicon.id;
   private final static int __ID_order = EntranceItem_.order.id;
   private final static int __ID_type = EntranceItem_.type.id;

   public EntranceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, EntranceItem_.__INSTANCE, boxStore);
   }

   @Override
   public final long getId(EntranceItem entity) {
      return idGetter.getId(entity);
   }

   @Override
   public final long put(EntranceItem entity) {
      String uedUrl = entity.uedUrl;
      // A null string is paired with id 0 instead of its property id, the same 0 that fills the
      // unused slots in the second call.
      int __id2 = uedUrl != null ? __ID_uedUrl : 0;
      String title = entity.title;
      int __id3 = title != null ? __ID_title : 0;
      String iconUrl = entity.iconUrl;
      int __id4 = iconUrl != null ? __ID_iconUrl : 0;
      String selicon = entity.selicon;
      int __id5 = selicon != null ? __ID_selicon : 0;

      collect400000(cursor, 0, PUT_FLAG_FIRST,
              __id2, uedUrl, __id3, title, __id4, iconUrl, __id5, selicon);
      // PUT_FLAG_COMPLETE closes the record opened with PUT_FLAG_FIRST, so the two calls must stay
      // in this order; an entityId of 0 makes the store assign a new id.
      long __assignedId = collect313311(cursor, entity.entityId, PUT_FLAG_COMPLETE,
              0, null, 0, null, 0, null, 0, null,
              __ID_resId, entity.resId,__ID_selresId, entity.selresId,__ID_id, entity.id,__ID_order, entity.order,__ID_type, entity.type,
              0, 0, 0, 0, 0, 0);
      // Writing the returned id back means a later put of the same object updates that record
      // instead of inserting another.
      entity.entityId = __assignedId;

      return __assignedId;
   }

   @Internal
   static final class Factory implements CursorFactory<EntranceItem> {
      @Override
      public Cursor<EntranceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
         return new EntranceItemCursor(tx, cursor, boxStore);
      }
   }
}
