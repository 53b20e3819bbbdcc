/*
 * Writes RecoverEffectSession objects into an ObjectBox store through a native cursor, using the
 * property ids from RecoverEffectSession_. put spreads the three strings and ten ints over two
 * native calls. The first call opens the record with PUT_FLAG_FIRST, and the second closes it with
 * PUT_FLAG_COMPLETE together with the id. put then copies the returned id back into the entity.
 * Factory builds a cursor for each transaction.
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
public final class RecoverEffectSessionCursor extends Cursor<RecoverEffectSession> {
   private final static RecoverEffectSession_.RecoverEffectSessionIdGetter idGetter = RecoverEffectSession_.__ID_GETTER;

   private final static int __ID_mEffectSessionId = RecoverEffectSession_.mEffectSessionId.id;
   private final static int __ID_mEffectApplyId = RecoverEffectSession_.mEffectApplyId.id;
   private final static int __ID_mAudioPlayId = RecoverEffectSession_.mAudioPlayId.id;
   private final static int __ID_mParamId = RecoverEffectSession_.mParamId.id;
   private final static int __ID_mStartPoint = RecoverEffectSession_.mStartPoint.id;
   private final static int __ID_mEndPoint = RecoverEffectSession_.mEndPoint.id;
   private final static int __ID_mEffectType = RecoverEffectSession_.mEffectType.id;
   private final static int __ID_mIconId = RecoverEffectSession_.mIconId.id;
   private final static int __ID_signIconPath = RecoverEffectSession_.signIconPath.id;
   private final static int __ID_signColor = RecoverEffectSession_.signColor.id;
   private final static int __ID_exclusiveTag = RecoverEffectSession_.exclusiveTag.id;
   private final static int __ID_mEffectInfoId = RecoverEffectSession_.mEffectInfoId.id;
   private final static int __ID_resultJson = RecoverEffectSession_.resultJson.id;

   public RecoverEffectSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, RecoverEffectSession_.__INSTANCE, boxStore);
   }

   @Override
   public final long getId(RecoverEffectSession entity) {
      return idGetter.getId(entity);
   }

   @Override
   public final long put(RecoverEffectSession entity) {
      String signIconPath = entity.signIconPath;
      // Null strings go with id 0 instead of their property id, like the zero pairs that fill
      // unused slots.
      int __id10 = signIconPath != null ? __ID_signIconPath : 0;
      String exclusiveTag = entity.exclusiveTag;
      int __id11 = exclusiveTag != null ? __ID_exclusiveTag : 0;
      String resultJson = entity.resultJson;
      int __id13 = resultJson != null ? __ID_resultJson : 0;

      // Carries the three strings and the first six ints, from session id through end point.
      collect313311(cursor, 0, PUT_FLAG_FIRST,
              __id10, signIconPath, __id11, exclusiveTag, __id13, resultJson, 0, null,
              __ID_mEffectSessionId, entity.mEffectSessionId,__ID_mEffectApplyId, entity.mEffectApplyId,__ID_mAudioPlayId, entity.mAudioPlayId,__ID_mParamId, entity.mParamId,__ID_mStartPoint, entity.mStartPoint,__ID_mEndPoint, entity.mEndPoint,
              0, 0, 0, 0);
      // Ends the record with the last four ints: effect type, icon id, sign color and info id.
      // That makes 13 stored fields plus the id, as listed in RecoverEffectSession_. An id of 0
      // gets a newly assigned one.
      long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
              __ID_mEffectType, entity.mEffectType,__ID_mIconId, entity.mIconId,__ID_signColor, entity.signColor,__ID_mEffectInfoId, entity.mEffectInfoId);
      // Storing the id back makes a later put of the same object update that record.
      entity.id = __assignedId;

      return __assignedId;
   }

   @Internal
   static final class Factory implements CursorFactory<RecoverEffectSession> {
      @Override
      public Cursor<RecoverEffectSession> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
         return new RecoverEffectSessionCursor(tx, cursor, boxStore);
      }
   }
}
