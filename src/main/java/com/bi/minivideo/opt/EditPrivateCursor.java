/*
 * Writes EditPrivate entities to ObjectBox through the base Cursor's native collect calls. put
 * first stores a parent LocalVideo whose target still needs storing, then passes string properties
 * in batches of four, then numeric properties in three more calls. The last call carries the
 * entity id and returns the stored id, which put writes back before attaching the store and
 * applying pending to-many changes. Every property id is read from EditPrivate_, so both classes
 * must agree on each property.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

import java.util.Map;

/**
 * Cursor implementation for "EditPrivate".
 */
public final class EditPrivateCursor extends Cursor<EditPrivate>
{
  /**
   * One converter per cursor, used only to turn the effect-config map into JSON during put.
   */
  private final EditPrivate.ConfigMapConverter configMapConverter = new EditPrivate.ConfigMapConverter();

  private static final EditPrivate_.IdGetter idGetter = EditPrivate_.__ID_GETTER;

  /**
   * Cached property ids from EditPrivate_; for example timestamp is declared there with id 2, so
   * __ID_timestamp is 2.
   */
  private final static int __ID_timestamp = EditPrivate_.timestamp.id;
  private final static int __ID_modify = EditPrivate_.modify.id;
  private final static int __ID_owner = EditPrivate_.owner.id;
  private final static int __ID_filter = EditPrivate_.filter.id;
  private final static int __ID_effectName = EditPrivate_.effectName.id;
  private final static int __ID_mEditFilterId = EditPrivate_.mEditFilterId.id;
  private final static int __ID_magicSound = EditPrivate_.magicSound.id;
  private final static int __ID_desc = EditPrivate_.desc.id;
  private final static int __ID_descAtModelJson = EditPrivate_.descAtModelJson.id;
  private final static int __ID_watermark = EditPrivate_.watermark.id;
  private final static int __ID_source = EditPrivate_.source.id;
  private final static int __ID_musicId = EditPrivate_.musicId.id;
  private final static int __ID_musicName = EditPrivate_.musicName.id;
  private final static int __ID_artistName = EditPrivate_.artistName.id;
  private final static int __ID_musicPath = EditPrivate_.musicPath.id;
  private final static int __ID_beatConfigPath = EditPrivate_.beatConfigPath.id;


  private final static int __ID_mVideoRate = EditPrivate_.mVideoRate.id;
  private final static int __ID_mMusicRate = EditPrivate_.mMusicRate.id;
  private final static int __ID_mAudioRate = EditPrivate_.mAudioRate.id;
  private final static int __ID_mMusicStartTime = EditPrivate_.mMusicStartTime.id;
  private final static int __ID_mMusicSource = EditPrivate_.mMusicSource.id;
  private final static int __ID_mBackMusicPath = EditPrivate_.mBackMusicPath.id;
  private final static int __ID_mMagicAudioPath = EditPrivate_.mMagicAudioPath.id;
  private final static int __ID_mMagicAudioPathList = EditPrivate_.mMagicAudioPathList.id;
  private final static int __ID_mMagicAudioStartTime = EditPrivate_.mMagicAudioStartTime.id;
  private final static int __ID_mHasGameExpression = EditPrivate_.mHasGameExpression.id;

  private final static int __ID_mLocalMusic = EditPrivate_.mLocalMusic.id;
  private final static int __ID_inspirations = EditPrivate_.inspirations.id;
  private final static int __ID_stickers = EditPrivate_.stickers.id;

  private final static int __ID_mEffectConfigJsonMap = EditPrivate_.mEffectConfigJsonMap.id;
  private final static int __ID_sessionIdCounter = EditPrivate_.sessionIdCounter.id;
  private final static int __ID_mEffectConfigJson = EditPrivate_.mEffectConfigJson.id;
  private final static int __ID_filterIntensity = EditPrivate_.filterIntensity.id;
  private final static int __ID_parentId = EditPrivate_.parentId.id;

  /**
   * Passes EditPrivate_.__INSTANCE so the base Cursor knows this entity's properties.
   */
  public EditPrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, EditPrivate_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(EditPrivate entity)
  {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(EditPrivate entity)
  {
    ToOne<LocalVideo> video = entity.parent;
    // The target is stored before the source so that parent.getTargetId(), written later as
    // parentId, already holds the id of a newly stored LocalVideo.
    if (video != null && video.internalRequiresPutTarget()) {
      Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
      try {
        video.internalPutTarget(targetCursor);
      } finally {
        // Closed in finally so the relation cursor is released even if storing the target throws.
        targetCursor.close();
      }
    }

    String owner = entity.owner;
    // An id of 0 makes collect skip that slot, so a null owner writes nothing instead of a null
    // string; the same rule is used for every nullable property below.
    int __id3 = owner != null ? __ID_owner : 0;
    String filter = entity.filter;
    int __id4 = filter != null ? __ID_filter : 0;
    String effectName = entity.effectName;
    int __id5 = effectName != null ? __ID_effectName : 0;
    String magicSound = entity.magicSound;
    int __id6 = magicSound != null ? __ID_magicSound : 0;

    // Flag 1 opens a multi-call put for this object; the calls in between pass 0 and the final
    // call passes 2 to complete it.
    collect400000(cursor, 0, 1,
                  __id3, owner, __id4, filter,__id5, effectName, __id6, magicSound);

    String desc = entity.desc;
    int __id10 = desc != null ? __ID_desc : 0;

    String descAtModelJson = entity.descAtModelJson;
    int __id110 = descAtModelJson != null ? __ID_descAtModelJson : 0;
    String musicName = entity.musicName;
    int __id12 = musicName != null ? __ID_musicName : 0;
    String artistName = entity.artistName;
    int __id13 = artistName != null ? __ID_artistName : 0;
    collect400000(cursor, 0, 0,
                  __id10, desc, __id110, descAtModelJson,
                  __id12, musicName, __id13, artistName);

    String musicPath = entity.musicPath;
    int __id14 = musicPath != null ? __ID_musicPath : 0;
    String beatConfigPath = entity.beatConfigPath;
    int __id141 = beatConfigPath != null ? __ID_beatConfigPath : 0;
    String mBackMusicPath = entity.mBackMusicPath;
    int __id152 = mBackMusicPath != null ? __ID_mBackMusicPath : 0;
    String mMagicAudioPath = entity.mMagicAudioPath;
    int __id153 = mMagicAudioPath != null ? __ID_mMagicAudioPath : 0;

    collect400000(cursor, 0, 0,
                  __id14, musicPath, __id141, beatConfigPath,__id152, mBackMusicPath, __id153, mMagicAudioPath);

    String mMagicAudioPathList = entity.mMagicAudioPathList;
    int __id154 = mMagicAudioPathList != null ? __ID_mMagicAudioPathList : 0;
    String inspirations = entity.inspirations;
    int __id181 = inspirations != null ? __ID_inspirations : 0;
    String stickers = entity.stickers;
    int __id182 =  stickers != null ? __ID_stickers : 0;
    Map<String, String> mEffectConfigJsonMap = entity.mEffectConfigJsonMap;
    // A null map gets id 0 and a null value, so the converter runs only on a non-null map.
    int __id183 = mEffectConfigJsonMap != null ? __ID_mEffectConfigJsonMap : 0;

    collect400000(cursor, 0, 0,
                  __id154, mMagicAudioPathList, __id181, inspirations,__id182, stickers, __id183, __id183 != 0 ? configMapConverter.convertToDatabaseValue(mEffectConfigJsonMap) : null);

    String mEffectConfigJson = entity.mEffectConfigJson;
    int __id184 = mEffectConfigJson != null ? __ID_mEffectConfigJson : 0;

    // Fills one string slot and leaves the next three unused (id 0). The long slots carry
    // timestamp, modify and musicId, the int slots mEditFilterId, watermark and source, then
    // mVideoRate, and the last slot is unused.
    collect313311(cursor, 0, 0,
                  __id184, mEffectConfigJson, 0, null, 0, null, 0, null, __ID_timestamp, entity.timestamp, __ID_modify, entity.modify, __ID_musicId, entity.musicId, __ID_mEditFilterId, entity.mEditFilterId, __ID_watermark, entity.watermark, __ID_source, entity.source, __ID_mVideoRate, entity.mVideoRate, 0, 0);
    // Writes parentId from the relation's target id next to the remaining int fields and
    // mMusicRate.
    collect313311(cursor, 0, 0,
                  0, null, 0, null, 0, null, 0, null, __ID_parentId, entity.parent.getTargetId(), __ID_mMusicStartTime, entity.mMusicStartTime, __ID_mMusicSource, entity.mMusicSource, __ID_mMagicAudioStartTime, entity.mMagicAudioStartTime, __ID_mLocalMusic, entity.mLocalMusic, __ID_sessionIdCounter, entity.sessionIdCounter, __ID_mMusicRate, entity.mMusicRate, 0, 0);

    // Flag 2 completes the put started above and entity.id selects the row; the boolean is sent as
    // 1 or 0 beside the two float fields, and the returned value is the stored id.
    long __insertedId = collect002033(cursor, entity.id, 2,
                                      __ID_mHasGameExpression, entity.mHasGameExpression ? 1 : 0, 0, 0, __ID_mAudioRate, entity.mAudioRate, __ID_filterIntensity, entity.filterIntensity, 0, 0, 0, 0, 0, 0, 0, 0);
    // Writing the id back makes a later put of the same object update this row.
    entity.id = __insertedId;
    attachStore(entity);

    // Runs after the id is known, because relation entries for mAddedEffects need the source id.
    checkApplyToManyToDb(entity.mAddedEffects, RecoverEffectSession.class);

    return __insertedId;
  }

  /**
   * Gives the entity a store reference after each put, before the to-many changes are applied.
   */
  private void attachStore(EditPrivate entity)
  {
    // boxStoreForEntities is taken from the base Cursor and holds the store this cursor belongs to.
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * Reached through EditPrivate_.__CURSOR_FACTORY whenever ObjectBox opens a cursor for this
   * entity.
   */
  @Internal
  static final class CursorFactory implements io.objectbox.internal.CursorFactory<EditPrivate> {
    @Override
    public Cursor<EditPrivate> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new EditPrivateCursor(tx, cursor, boxStore);
    }
  }
}
