/*
 * Describes the ObjectBox entity ExposePrivate at runtime. One shared instance of this class
 * carries the stored name, the entity id, one Property per stored field, the cursor factory, an id
 * getter and the to-one link from each ExposePrivate to its owning LocalVideo. Queries use the
 * public Property constants as field references, while the store reads the same data through the
 * EntityInfo getters at the bottom. The static fields depend on their textual order: __INSTANCE
 * has to exist before any Property is built, the properties before __ALL_PROPERTIES, and parentId
 * before the parent relation.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "ExposePrivate". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ExposePrivate_ implements EntityInfo<ExposePrivate> {

    /**
     * Stored name of the entity, returned by getDbName; it holds the same string as __ENTITY_NAME,
     * which getEntityName returns separately.
     */
    public static final String __DB_NAME = "ExposePrivate";

    /**
     * Numeric entity id, returned unchanged by getEntityId.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "ExposePrivate";

    /**
     * Returned by getEntityClass, so a caller holding only this EntityInfo can still reach the
     * ExposePrivate type.
     */
    public static final Class<ExposePrivate> __ENTITY_CLASS = ExposePrivate.class;

    /**
     * One factory object, returned by getCursorFactory on every call, so all callers of that
     * method share it.
     */
    public static final CursorFactory<ExposePrivate> __CURSOR_FACTORY = new ExposePrivateCursor.Factory();
    /**
     * Package-private and marked internal; getIdGetter hands it out under the IdGetter interface,
     * and it reads the id field directly instead of going through the Property.
     */
    @Internal
    static final ExposePrivateIdGetter __ID_GETTER = new ExposePrivateIdGetter();

    /**
     * Passed as the owning entity into every Property and into the parent relation below; it is
     * declared before them because Java runs static initializers in textual order, and a later
     * declaration would hand null to each of those constructors.
     */
    public final static ExposePrivate_ __INSTANCE = new ExposePrivate_();

    /**
     * Arguments are owning entity, ordinal, property id, Java type and name; the ordinal is the
     * position in __ALL_PROPERTIES and the property id is one higher, here 0 and 1. The trailing
     * true and "id" mark this as the id property and give its stored name.
     */
    public static final Property<ExposePrivate> id = new Property<ExposePrivate>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Properties without the trailing arguments, such as this one with ordinal 1 and property id
     * 2, are plain stored fields.
     */
    public static final Property<ExposePrivate> timestamp = new Property<ExposePrivate>(__INSTANCE, 1, 2, long.class, "timestamp");
    public static final Property<ExposePrivate> modify = new Property<ExposePrivate>(__INSTANCE, 2, 3, long.class, "modify");
    /**
     * String fields pass String.class, and primitive fields pass their primitive class, as
     * long.class does above.
     */
    public static final Property<ExposePrivate> owner = new Property<ExposePrivate>(__INSTANCE, 3, 4, String.class, "owner");
    public static final Property<ExposePrivate> resId = new Property<ExposePrivate>(__INSTANCE, 4, 5, long.class, "resId");
    public static final Property<ExposePrivate> upCoverFileName = new Property<ExposePrivate>(__INSTANCE, 5, 6, String.class, "upCoverFileName");
    public static final Property<ExposePrivate> upCoverToken = new Property<ExposePrivate>(__INSTANCE, 6, 7, String.class, "upCoverToken");
    public static final Property<ExposePrivate> upSrcFileName = new Property<ExposePrivate>(__INSTANCE, 7, 8, String.class, "upSrcFileName");
    public static final Property<ExposePrivate> upSrcToken = new Property<ExposePrivate>(__INSTANCE, 8, 9, String.class, "upSrcToken");
    public static final Property<ExposePrivate> upResUrl = new Property<ExposePrivate>(__INSTANCE, 9, 10, String.class, "upResUrl");
    public static final Property<ExposePrivate> upSnapshotUrl = new Property<ExposePrivate>(__INSTANCE, 10, 11, String.class, "upSnapshotUrl");
    public static final Property<ExposePrivate> bs2UploadTime = new Property<ExposePrivate>(__INSTANCE, 11, 12, long.class, "bs2UploadTime");
    public static final Property<ExposePrivate> upVideoId = new Property<ExposePrivate>(__INSTANCE, 12, 13, String.class, "upVideoId");
    public static final Property<ExposePrivate> upVideoType = new Property<ExposePrivate>(__INSTANCE, 13, 14, int.class, "upVideoType");
    public static final Property<ExposePrivate> upResourceType = new Property<ExposePrivate>(__INSTANCE, 14, 15, int.class, "upResourceType");
    public static final Property<ExposePrivate> upExtendInfo = new Property<ExposePrivate>(__INSTANCE, 15, 16, String.class, "upExtendInfo");
    public static final Property<ExposePrivate> upResDesc = new Property<ExposePrivate>(__INSTANCE, 16, 17, String.class, "upResDesc");
    public static final Property<ExposePrivate> upVideoGifIndex = new Property<ExposePrivate>(__INSTANCE, 17, 18, int.class, "upVideoGifIndex");
    public static final Property<ExposePrivate> upHashWaterMark = new Property<ExposePrivate>(__INSTANCE, 18, 19, int.class, "upHashWaterMark");
    public static final Property<ExposePrivate> width = new Property<ExposePrivate>(__INSTANCE, 19, 20, int.class, "width");
    public static final Property<ExposePrivate> height = new Property<ExposePrivate>(__INSTANCE, 20, 21, int.class, "height");
    public static final Property<ExposePrivate> src = new Property<ExposePrivate>(__INSTANCE, 21, 22, String.class, "src");
    public static final Property<ExposePrivate> config = new Property<ExposePrivate>(__INSTANCE, 22, 23, String.class, "config");
    public static final Property<ExposePrivate> musicId = new Property<ExposePrivate>(__INSTANCE, 23, 24, long.class, "musicId");
    public static final Property<ExposePrivate> music = new Property<ExposePrivate>(__INSTANCE, 24, 25, String.class, "music");
    public static final Property<ExposePrivate> musicBeatConfig = new Property<ExposePrivate>(__INSTANCE, 25, 26, String.class, "musicBeatConfig");
    /**
     * The declared types range over long, int, float, double, boolean and String, and each must
     * match the Java type of the ExposePrivate field of the same name, so changing a field's type
     * in the entity means changing it here too.
     */
    public static final Property<ExposePrivate> videoRate = new Property<ExposePrivate>(__INSTANCE, 26, 27, float.class, "videoRate");
    public static final Property<ExposePrivate> musicRate = new Property<ExposePrivate>(__INSTANCE, 27, 28, float.class, "musicRate");
    public static final Property<ExposePrivate> musicStartTime = new Property<ExposePrivate>(__INSTANCE, 28, 29, int.class, "musicStartTime");
    public static final Property<ExposePrivate> musicSource = new Property<ExposePrivate>(__INSTANCE, 29, 30, int.class, "musicSource");
    public static final Property<ExposePrivate> backMusicPath = new Property<ExposePrivate>(__INSTANCE, 30, 31, String.class, "backMusicPath");
    public static final Property<ExposePrivate> magicAudioPath = new Property<ExposePrivate>(__INSTANCE, 31, 32, String.class, "magicAudioPath");
    public static final Property<ExposePrivate> magicAudioStartTime = new Property<ExposePrivate>(__INSTANCE, 32, 33, int.class, "magicAudioStartTime");
    public static final Property<ExposePrivate> mLocalMusic = new Property<ExposePrivate>(__INSTANCE, 33, 34, int.class, "mLocalMusic");
    public static final Property<ExposePrivate> cover = new Property<ExposePrivate>(__INSTANCE, 34, 35, String.class, "cover");
    public static final Property<ExposePrivate> dst = new Property<ExposePrivate>(__INSTANCE, 35, 36, String.class, "dst");
    /**
     * duration is stored as a double, while upDuration further down is an int; they are separate
     * fields with separate property ids.
     */
    public static final Property<ExposePrivate> duration = new Property<ExposePrivate>(__INSTANCE, 36, 37, double.class, "duration");
    public static final Property<ExposePrivate> filter = new Property<ExposePrivate>(__INSTANCE, 37, 38, String.class, "filter");
    public static final Property<ExposePrivate> filterName = new Property<ExposePrivate>(__INSTANCE, 38, 39, String.class, "filterName");
    public static final Property<ExposePrivate> magicSound = new Property<ExposePrivate>(__INSTANCE, 39, 40, String.class, "magicSound");
    public static final Property<ExposePrivate> upDpi = new Property<ExposePrivate>(__INSTANCE, 40, 41, String.class, "upDpi");
    public static final Property<ExposePrivate> upDuration = new Property<ExposePrivate>(__INSTANCE, 41, 42, int.class, "upDuration");
    public static final Property<ExposePrivate> upSize = new Property<ExposePrivate>(__INSTANCE, 42, 43, int.class, "upSize");
    public static final Property<ExposePrivate> upVideoMd5 = new Property<ExposePrivate>(__INSTANCE, 43, 44, String.class, "upVideoMd5");
    public static final Property<ExposePrivate> exportTime = new Property<ExposePrivate>(__INSTANCE, 44, 45, long.class, "exportTime");
    public static final Property<ExposePrivate> gameDetail = new Property<ExposePrivate>(__INSTANCE, 45, 46, String.class, "gameDetail");
    public static final Property<ExposePrivate> materialId = new Property<ExposePrivate>(__INSTANCE, 46, 47, String.class, "materialId");
    public static final Property<ExposePrivate> materialType = new Property<ExposePrivate>(__INSTANCE, 47, 48, String.class, "materialType");
    /**
     * Boolean fields such as highQuality and needSaveLocal are declared with boolean.class like
     * any other type.
     */
    public static final Property<ExposePrivate> highQuality = new Property<ExposePrivate>(__INSTANCE, 48, 49, boolean.class, "highQuality");
    public static final Property<ExposePrivate> inspirations = new Property<ExposePrivate>(__INSTANCE, 49, 50, String.class, "inspirations");
    public static final Property<ExposePrivate> blurEffectPath = new Property<ExposePrivate>(__INSTANCE, 50, 51, String.class, "blurEffectPath");
    public static final Property<ExposePrivate> blurVideoRatio = new Property<ExposePrivate>(__INSTANCE, 51, 52, float.class, "blurVideoRatio");
    public static final Property<ExposePrivate> waterMarkDuration = new Property<ExposePrivate>(__INSTANCE, 52, 53, double.class, "waterMarkDuration");
    public static final Property<ExposePrivate> waterMarkNick = new Property<ExposePrivate>(__INSTANCE, 53, 54, String.class, "waterMarkNick");
    public static final Property<ExposePrivate> localExport = new Property<ExposePrivate>(__INSTANCE, 54, 55, int.class, "localExport");
    public static final Property<ExposePrivate> uploadWay = new Property<ExposePrivate>(__INSTANCE, 55, 56, String.class, "uploadWay");
    public static final Property<ExposePrivate> templateId = new Property<ExposePrivate>(__INSTANCE, 56, 57, String.class, "templateId");
    public static final Property<ExposePrivate> materialInfo = new Property<ExposePrivate>(__INSTANCE, 57, 58, String.class, "materialInfo");
    public static final Property<ExposePrivate> locationLongitude = new Property<ExposePrivate>(__INSTANCE, 58, 59, String.class, "locationLongitude");
    public static final Property<ExposePrivate> locationLatitude = new Property<ExposePrivate>(__INSTANCE, 59, 60, String.class, "locationLatitude");
    public static final Property<ExposePrivate> needSaveLocal = new Property<ExposePrivate>(__INSTANCE, 60, 61, boolean.class, "needSaveLocal");
    public static final Property<ExposePrivate> miniAppCoverRotateAngle = new Property<ExposePrivate>(__INSTANCE, 61, 62, int.class, "miniAppCoverRotateAngle");
    public static final Property<ExposePrivate> materailInfos = new Property<ExposePrivate>(__INSTANCE, 62, 63, String.class, "materailInfos");
    public static final Property<ExposePrivate> metaJson = new Property<ExposePrivate>(__INSTANCE, 63, 64, String.class, "metaJson");
    public static final Property<ExposePrivate> playInfoJson = new Property<ExposePrivate>(__INSTANCE, 64, 65, String.class, "playInfoJson");
    public static final Property<ExposePrivate> playId = new Property<ExposePrivate>(__INSTANCE, 65, 66, String.class, "playId");
    /**
     * Target-id property of the parent relation below: it holds the id of the linked LocalVideo.
     * Its trailing true sets it apart from the plain properties. With ordinal 66 it is the last of
     * the 67 properties.
     */
    public static final Property<ExposePrivate> parentId = new Property<ExposePrivate>(__INSTANCE, 66, 67, long.class, "parentId", true);

    /**
     * Lists all 67 properties in ordinal order, from 0 for id to 66 for parentId, so an entry's
     * index equals its ordinal; a new field must be inserted here at the position of its ordinal.
     * The unchecked warning comes from creating an array of a generic type.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ExposePrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            resId,
            upCoverFileName,
            upCoverToken,
            upSrcFileName,
            upSrcToken,
            upResUrl,
            upSnapshotUrl,
            bs2UploadTime,
            upVideoId,
            upVideoType,
            upResourceType,
            upExtendInfo,
            upResDesc,
            upVideoGifIndex,
            upHashWaterMark,
            width,
            height,
            src,
            config,
            musicId,
            music,
            musicBeatConfig,
            videoRate,
            musicRate,
            musicStartTime,
            musicSource,
            backMusicPath,
            magicAudioPath,
            magicAudioStartTime,
            mLocalMusic,
            cover,
            dst,
            duration,
            filter,
            filterName,
            magicSound,
            upDpi,
            upDuration,
            upSize,
            upVideoMd5,
            exportTime,
            gameDetail,
            materialId,
            materialType,
            highQuality,
            inspirations,
            blurEffectPath,
            blurVideoRatio,
            waterMarkDuration,
            waterMarkNick,
            localExport,
            uploadWay,
            templateId,
            materialInfo,
            locationLongitude,
            locationLatitude,
            needSaveLocal,
            miniAppCoverRotateAngle,
            materailInfos,
            metaJson,
            playInfoJson,
            playId,
            parentId
    };

    /**
     * The same object as id, exposed under the name that getIdProperty returns; it must be the
     * property declared with the id flag.
     */
    public static final Property<ExposePrivate> __ID_PROPERTY = id;

    /**
     * Links ExposePrivate to its owning LocalVideo. The arguments are the source info, the target
     * info, the parentId column that holds the target id, and a getter that returns the entity's
     * ToOne field. LocalVideo's copy constructor fills that same field through
     * exposePrivate.parent.setTarget.
     */
    public static final RelationInfo<ExposePrivate, LocalVideo> parent = new RelationInfo<ExposePrivate, LocalVideo>(__INSTANCE,
            LocalVideo_.__INSTANCE,
            parentId,
            new ToOneGetter<ExposePrivate>() {
                // Returns the entity's own parent field, not a new ToOne, so the relation works on
                // the same object that entity code reads and changes; entity must be non-null.
                @Override
                public ToOne<LocalVideo> getToOne(ExposePrivate entity) {
                    return entity.parent;
                }
            });

    /**
     * Returns the shared array itself, not a copy, so a caller that wrote into it would change it
     * for every later caller.
     */
    @Override
    public Property<ExposePrivate>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExposePrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * The same factory instance on every call.
     */
    @Override
    public CursorFactory<ExposePrivate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Hands out the package-private id reader under the public IdGetter type.
     */
    @Override
    public IdGetter<ExposePrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * The entity name and the stored name come from separate constants, even though both hold the
     * same string here.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<ExposePrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Holds no state, so the single instance in __ID_GETTER can be shared by every caller of
     * getIdGetter.
     */
    @Internal
    static final class ExposePrivateIdGetter implements IdGetter<ExposePrivate> {
        /**
         * object must be non-null, because the id field is read without a check.
         */
        @Override
        public long getId(ExposePrivate object) {
            return object.id;
        }
    }
}
