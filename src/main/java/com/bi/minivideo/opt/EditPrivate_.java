/*
 * Describes the EditPrivate entity to ObjectBox: its database name, entity id 7, each property's
 * ordinal, id, Java type and name, the id getter, the cursor factory and the parent and
 * mAddedEffects relations. EditPrivateCursor reads its property ids and id getter from here, and
 * the EntityInfo methods return these static values. Static fields initialize top to bottom, so
 * __INSTANCE must exist before the Property and RelationInfo fields that receive it. Each
 * property's id must keep matching the stored model, or reads and writes land on the wrong
 * columns.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;
import java.util.Map;

/**
 * Properties for entity "EditPrivate". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EditPrivate_ implements EntityInfo<EditPrivate>
{

  public final static String __DB_NAME = "EditPrivate";

  /**
   * getEntityId returns the literal 7 instead of this constant, so the two must be kept equal by
   * hand.
   */
  public final static int __ENTITY_ID = 7;

  public final static String __ENTITY_NAME = "EditPrivate";

  public final static Class<EditPrivate> __ENTITY_CLASS = EditPrivate.class;

  public final static io.objectbox.internal.CursorFactory<EditPrivate> __CURSOR_FACTORY = new EditPrivateCursor.CursorFactory();

  /**
   * Package-private so EditPrivateCursor can reuse it for getId.
   */
  @Internal
  final static IdGetter __ID_GETTER = new IdGetter();

  /**
   * Declared before every Property field, because those fields read __INSTANCE while the class
   * initializes and would see null if it came later.
   */
  public final static EditPrivate_ __INSTANCE = new EditPrivate_();

  /**
   * Arguments are ordinal, id, type and name; true marks this as the id property, and "id" is its
   * database name.
   */
  public final static Property<EditPrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Properties follow one pattern: ordinal n gets id n+1, so timestamp has ordinal 1 and id 2.
   */
  public final static Property<EditPrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

  public final static Property<EditPrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");

  public final static Property<EditPrivate> owner = new Property<>(__INSTANCE, 3, 4, String.class, "owner");

  public final static Property<EditPrivate> filter = new Property<>(__INSTANCE, 4, 5, String.class, "filter");

  public final static Property<EditPrivate> effectName = new Property<>(__INSTANCE, 5, 6, String.class, "effectName");

  public final static Property<EditPrivate> mEditFilterId = new Property<>(__INSTANCE, 6, 7, int.class, "mEditFilterId");

  public final static Property<EditPrivate> magicSound = new Property<>(__INSTANCE, 7, 8, String.class, "magicSound");

  public final static Property<EditPrivate> desc = new Property<>(__INSTANCE, 8, 9, String.class, "desc");
  public final static Property<EditPrivate> descAtModelJson = new Property<>(__INSTANCE, 9, 10, String.class, "descAtModelJson");

  public final static Property<EditPrivate> watermark = new Property<>(__INSTANCE, 10, 11, int.class, "watermark");

  public final static Property<EditPrivate> source = new Property<>(__INSTANCE, 11, 12, int.class, "source");

  public final static Property<EditPrivate> musicId = new Property<>(__INSTANCE, 12, 13, long.class, "musicId");

  public final static Property<EditPrivate> musicName = new Property<>(__INSTANCE, 13, 14, String.class, "musicName");

  public final static Property<EditPrivate> artistName = new Property<>(__INSTANCE, 14, 15, String.class, "artistName");


  public final static Property<EditPrivate> musicPath = new Property<>(__INSTANCE, 15, 16, String.class, "musicPath");


  public final static Property<EditPrivate> beatConfigPath = new Property<>(__INSTANCE, 16, 17, String.class, "beatConfigPath");

  public final static Property<EditPrivate> mVideoRate = new Property<>(__INSTANCE, 17, 18, float.class, "mVideoRate");

  public final static Property<EditPrivate> mMusicRate = new Property<>(__INSTANCE, 18, 19, float.class, "mMusicRate");

  public final static Property<EditPrivate> mAudioRate = new Property<>(__INSTANCE, 19, 20, float.class, "mAudioRate");

  public final static Property<EditPrivate> mMusicStartTime = new Property<>(__INSTANCE, 20, 21, int.class, "mMusicStartTime");

  public final static Property<EditPrivate> mMusicSource = new Property<>(__INSTANCE, 21, 22, int.class, "mMusicSource");

  public final static Property<EditPrivate> mBackMusicPath = new Property<>(__INSTANCE, 22, 23, String.class, "mBackMusicPath");

  public final static Property<EditPrivate> mMagicAudioPath = new Property<>(__INSTANCE, 23, 24, String.class, "mMagicAudioPath");

  public final static Property<EditPrivate> mMagicAudioPathList = new Property<>(__INSTANCE, 24, 25, String.class, "mMagicAudioPathList");
  public final static Property<EditPrivate> mMagicAudioStartTime = new Property<>(__INSTANCE, 25, 26, int.class, "mMagicAudioStartTime");
  public final static Property<EditPrivate> mHasGameExpression = new Property<>(__INSTANCE, 26, 27, boolean.class, "mHasGameExpression");
  public final static Property<EditPrivate> mLocalMusic = new Property<>(__INSTANCE, 27, 28, int.class, "mLocalMusic");
  public final static Property<EditPrivate> inspirations = new Property<>(__INSTANCE, 28, 29, String.class, "inspirations");
  public final static Property<EditPrivate> stickers = new Property<>(__INSTANCE, 29, 30, String.class, "stickers");
  public final static Property<EditPrivate> mEffectConfigJsonMap = new Property<>(__INSTANCE, 30, 31, String.class, "mEffectConfigJsonMap",false,"mEffectConfigJsonMap", EditPrivate.ConfigMapConverter.class, Map.class);
  public final static Property<EditPrivate> sessionIdCounter = new Property<>(__INSTANCE, 31, 32, int.class, "sessionIdCounter");
  public final static Property<EditPrivate> mEffectConfigJson = new Property<>(__INSTANCE, 32, 33, String.class, "mEffectConfigJson");
  public final static Property<EditPrivate> filterIntensity = new Property<>(__INSTANCE, 33, 34, float.class, "filterIntensity");
  /**
   * EditPrivate has no parentId field; the cursor fills it from parent.getTargetId(), and the
   * trailing true marks the property as virtual.
   */
  public final static Property<EditPrivate> parentId = new Property<>(__INSTANCE, 34, 35, long.class, "parentId", true);


  /**
   * Entries run in ordinal order 0 to 34, so each property's array index equals its ordinal and
   * the array holds 35 entries.
   */
  @SuppressWarnings("unchecked")
  public final static Property<EditPrivate>[] __ALL_PROPERTIES = new Property[]{
          id,
          timestamp,
          modify,
          owner,
          filter,
          effectName,
          mEditFilterId,
          magicSound,
          desc,
          descAtModelJson,
          watermark,
          source,
          musicId,
          musicName,
          artistName,
          musicPath,
          beatConfigPath,
          mVideoRate,
          mMusicRate,
          mAudioRate,
          mMusicStartTime,
          mMusicSource,
          mBackMusicPath,
          mMagicAudioPath,
          mMagicAudioPathList,
          mMagicAudioStartTime,
          mHasGameExpression,
          mLocalMusic,
          inspirations,
          stickers,
          mEffectConfigJsonMap,
          sessionIdCounter,
          mEffectConfigJson,
          filterIntensity,
          parentId
  };

  public final static Property<EditPrivate> __ID_PROPERTY = id;

  /**
   * Ties the parent ToOne to the parentId column; the getter lets ObjectBox reach the entity's
   * ToOne field.
   */
  public final static RelationInfo<EditPrivate, LocalVideo> parent = new RelationInfo<>(__INSTANCE, LocalVideo_.__INSTANCE,
          parentId, new ToOneGetter<EditPrivate>() {
                @Override
                public ToOne<LocalVideo> getToOne(EditPrivate entity) {
                  return entity.parent;
                }
              });
  /**
   * Unlike parent, no property of this entity backs this relation; the getter hands ObjectBox the
   * entity's ToMany list so the cursor's checkApplyToManyToDb can write its changes.
   */
  public final static RelationInfo<EditPrivate, RecoverEffectSession> mAddedEffects
          = new RelationInfo<>(__INSTANCE, RecoverEffectSession_.__INSTANCE,
                               new ToManyGetter<EditPrivate>()
                               {
                                 @Override
                                 public List<RecoverEffectSession> getToMany(EditPrivate entity)
                                 {
                                   return entity.mAddedEffects;
                                 }
                               }, 3);

  @SuppressWarnings("unchecked")
  @Override
  public Property<EditPrivate>[] getAllProperties() {
    // Returns the shared static array itself, so changing an element would change it for every
    // caller.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EditPrivate> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public io.objectbox.internal.IdGetter<EditPrivate> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public io.objectbox.internal.CursorFactory<EditPrivate> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<EditPrivate> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Must match __ENTITY_ID, which is also 7.
    return 7;
  }

  @Override
  public String getEntityName() {
    // Returns __DB_NAME; it equals __ENTITY_NAME, so the result is the same.
    return __DB_NAME;
  }

  @Internal
  static final class IdGetter implements io.objectbox.internal.IdGetter<EditPrivate> {
    @Override
    public long getId(EditPrivate object) {
      // Reads the id field inherited from EntityBase; the cursor's getId goes through this method.
      return object.id;
    }
  }
}
