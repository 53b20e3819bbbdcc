/*
 * Describes the RecordPrivate entity to the ObjectBox runtime: its stored and entity names, its
 * entity id, its 78 persisted properties with their ordinals, model ids and Java types, the
 * factory for its cursors, its id getter and its to-one relation to LocalVideo. Everything is held
 * in static final fields that are built once, when the class initializes. The getter methods only
 * hand back those shared objects. Several static fields read others while they are built, so the
 * order in which they are declared matters.
 */
package com.bi.minivideo.opt;

import io.objectbox.annotation.apihint.Internal;

/**
 * Implements EntityInfo so the store can read this metadata through the one shared object,
 * __INSTANCE, instead of through the static fields.
 */
public final class RecordPrivate_ implements io.objectbox.EntityInfo<RecordPrivate> {

    /**
     * Name under which the entity is stored, returned by getDbName; here it is the same text as
     * the entity name below.
     */
    public final static String __DB_NAME = "RecordPrivate";

    /**
     * Entity id returned by getEntityId as this entity's id in the store model.
     */
    public final static int __ENTITY_ID = 10;

    public final static String __ENTITY_NAME = "RecordPrivate";

    /**
     * Class object returned by getEntityClass, linking this metadata to the RecordPrivate type it
     * describes.
     */
    public final static Class<RecordPrivate> __ENTITY_CLASS = RecordPrivate.class;

    /**
     * Factory returned by getCursorFactory; every cursor for this entity is built through
     * RecordPrivateCursor.Factory.
     */
    public final static io.objectbox.internal.CursorFactory<RecordPrivate> __CURSOR_FACTORY = new RecordPrivateCursor.Factory();

    /**
     * Shared id reader returned by getIdGetter. It reads the id field straight from the entity
     * object.
     */
    @Internal
    final static RecordPrivateIdGetter __ID_GETTER = new RecordPrivateIdGetter();

    /**
     * Must stay declared above the properties and the relation: Java runs static initializers in
     * textual order, so if it moved below them they would receive null as their owning entity.
     */
    public final static RecordPrivate_ __INSTANCE = new RecordPrivate_();

// Properties
    public final static io.objectbox.Property<RecordPrivate> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static io.objectbox.Property<RecordPrivate> timestamp = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "timestamp");
    public final static io.objectbox.Property<RecordPrivate> modify = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "modify");
    public final static io.objectbox.Property<RecordPrivate> owner = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "owner");
    public final static io.objectbox.Property<RecordPrivate> src = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "src");
    public final static io.objectbox.Property<RecordPrivate> videoName = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "videoName");
    /**
     * videoType and the following resourceType are stored as ints.
     */
    public final static io.objectbox.Property<RecordPrivate> videoType = new io.objectbox.Property<>(__INSTANCE, 6, 7, int.class, "videoType");
    public final static io.objectbox.Property<RecordPrivate> resourceType = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "resourceType");
    public final static io.objectbox.Property<RecordPrivate> extendInfo = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "extendInfo");
    public final static io.objectbox.Property<RecordPrivate> width = new io.objectbox.Property<>(__INSTANCE, 9, 10, int.class, "width");
    public final static io.objectbox.Property<RecordPrivate> height = new io.objectbox.Property<>(__INSTANCE, 10, 11, int.class, "height");
    public final static io.objectbox.Property<RecordPrivate> mTempBackMusicPath = new io.objectbox.Property<>(__INSTANCE, 11, 12, String.class, "mTempBackMusicPath");
    public final static io.objectbox.Property<RecordPrivate> mBackMusicPath = new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "mBackMusicPath");
    public final static io.objectbox.Property<RecordPrivate> mMagicAudioPath = new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "mMagicAudioPath");
    public final static io.objectbox.Property<RecordPrivate> mMagicAudioStartTime = new io.objectbox.Property<>(__INSTANCE, 14, 15, int.class, "mMagicAudioStartTime");
    public final static io.objectbox.Property<RecordPrivate> mTopicNames = new io.objectbox.Property<>(__INSTANCE, 15, 16, String.class, "mTopicNames");
    public final static io.objectbox.Property<RecordPrivate> province = new io.objectbox.Property<>(__INSTANCE, 16, 17, String.class, "province");
    public final static io.objectbox.Property<RecordPrivate> city = new io.objectbox.Property<>(__INSTANCE, 17, 18, String.class, "city");
    public final static io.objectbox.Property<RecordPrivate> district = new io.objectbox.Property<>(__INSTANCE, 18, 19, String.class, "district");
    public final static io.objectbox.Property<RecordPrivate> street = new io.objectbox.Property<>(__INSTANCE, 19, 20, String.class, "street");
    public final static io.objectbox.Property<RecordPrivate> location = new io.objectbox.Property<>(__INSTANCE, 20, 21, String.class, "location");
    /**
     * mBeautyIntensity, mThinFace and mBigEye are stored as floats, so query conditions on them
     * compare floating-point values.
     */
    public final static io.objectbox.Property<RecordPrivate> mBeautyIntensity = new io.objectbox.Property<>(__INSTANCE, 21, 22, float.class, "mBeautyIntensity");
    public final static io.objectbox.Property<RecordPrivate> mThinFace = new io.objectbox.Property<>(__INSTANCE, 22, 23, float.class, "mThinFace");
    public final static io.objectbox.Property<RecordPrivate> mBigEye = new io.objectbox.Property<>(__INSTANCE, 23, 24, float.class, "mBigEye");
    public final static io.objectbox.Property<RecordPrivate> mCameraFacing = new io.objectbox.Property<>(__INSTANCE, 24, 25, int.class, "mCameraFacing");
    public final static io.objectbox.Property<RecordPrivate> mExpressionPath = new io.objectbox.Property<>(__INSTANCE, 25, 26, String.class, "mExpressionPath");
    /**
     * mFilterId is a String, while mMusicId further down is a long, so ids for different resources
     * are not stored as the same type.
     */
    public final static io.objectbox.Property<RecordPrivate> mFilterId = new io.objectbox.Property<>(__INSTANCE, 26, 27, String.class, "mFilterId");
    public final static io.objectbox.Property<RecordPrivate> mFilterPath = new io.objectbox.Property<>(__INSTANCE, 27, 28, String.class, "mFilterPath");
    public final static io.objectbox.Property<RecordPrivate> mFilterName = new io.objectbox.Property<>(__INSTANCE, 28, 29, String.class, "mFilterName");
    public final static io.objectbox.Property<RecordPrivate> mMusicPath = new io.objectbox.Property<>(__INSTANCE, 29, 30, String.class, "mMusicPath");
    public final static io.objectbox.Property<RecordPrivate> mMusicBtnIconUrl = new io.objectbox.Property<>(__INSTANCE, 30, 31, String.class, "mMusicBtnIconUrl");
    public final static io.objectbox.Property<RecordPrivate> mBeatConfigPath = new io.objectbox.Property<>(__INSTANCE, 31, 32, String.class, "mBeatConfigPath");
    public final static io.objectbox.Property<RecordPrivate> mMusicName = new io.objectbox.Property<>(__INSTANCE, 32, 33, String.class, "mMusicName");
    /**
     * mMusicStartTime and mMusicSource are ints, while the mMusicId that follows is a long.
     */
    public final static io.objectbox.Property<RecordPrivate> mMusicStartTime = new io.objectbox.Property<>(__INSTANCE, 33, 34, int.class, "mMusicStartTime");
    public final static io.objectbox.Property<RecordPrivate> mMusicSource = new io.objectbox.Property<>(__INSTANCE, 34, 35, int.class, "mMusicSource");
    public final static io.objectbox.Property<RecordPrivate> mMusicId = new io.objectbox.Property<>(__INSTANCE, 35, 36, long.class, "mMusicId");
    public final static io.objectbox.Property<RecordPrivate> mLocalMusic = new io.objectbox.Property<>(__INSTANCE, 36, 37, int.class, "mLocalMusic");
    /**
     * mCaptureDuration, mLastTime and mAudioLastTime are longs, while mCaptureMaxTime below is an
     * int, so values that pass between them must fit the narrower type.
     */
    public final static io.objectbox.Property<RecordPrivate> mCaptureDuration = new io.objectbox.Property<>(__INSTANCE, 37, 38, long.class, "mCaptureDuration");
    public final static io.objectbox.Property<RecordPrivate> mBreakPoints = new io.objectbox.Property<>(__INSTANCE, 38, 39, int.class, "mBreakPoints");
    public final static io.objectbox.Property<RecordPrivate> mLastTime = new io.objectbox.Property<>(__INSTANCE, 39, 40, long.class, "mLastTime");
    public final static io.objectbox.Property<RecordPrivate> mAudioLastTime = new io.objectbox.Property<>(__INSTANCE, 40, 41, long.class, "mAudioLastTime");
    public final static io.objectbox.Property<RecordPrivate> mCaptureMaxTimeMode = new io.objectbox.Property<>(__INSTANCE, 41, 42, int.class, "mCaptureMaxTimeMode");
    public final static io.objectbox.Property<RecordPrivate> mCaptureMaxTime = new io.objectbox.Property<>(__INSTANCE, 42, 43, int.class, "mCaptureMaxTime");
    /**
     * mBreakPointTimes is stored as one String and not as a list. Any structure inside it is set
     * by whatever code writes it and must be parsed by whatever code reads it. The same holds for
     * mAudioBreakPointTimes.
     */
    public final static io.objectbox.Property<RecordPrivate> mBreakPointTimes = new io.objectbox.Property<>(__INSTANCE, 43, 44, String.class, "mBreakPointTimes");
    public final static io.objectbox.Property<RecordPrivate> mGameDataList = new io.objectbox.Property<>(__INSTANCE, 44, 45, String.class, "mGameDataList");
    public final static io.objectbox.Property<RecordPrivate> mSpeedMode = new io.objectbox.Property<>(__INSTANCE, 45, 46, int.class, "mSpeedMode");
    public final static io.objectbox.Property<RecordPrivate> isFacing = new io.objectbox.Property<>(__INSTANCE, 46, 47, int.class, "isFacing");
    public final static io.objectbox.Property<RecordPrivate> mSaveVideoPath = new io.objectbox.Property<>(__INSTANCE, 47, 48, String.class, "mSaveVideoPath");
    public final static io.objectbox.Property<RecordPrivate> mSaveVideoFileName = new io.objectbox.Property<>(__INSTANCE, 48, 49, String.class, "mSaveVideoFileName");
    public final static io.objectbox.Property<RecordPrivate> mExpressionId = new io.objectbox.Property<>(__INSTANCE, 49, 50, String.class, "mExpressionId");
    public final static io.objectbox.Property<RecordPrivate> mMusicExpressionId = new io.objectbox.Property<>(__INSTANCE, 50, 51, String.class, "mMusicExpressionId");
    public final static io.objectbox.Property<RecordPrivate> mExpressionType = new io.objectbox.Property<>(__INSTANCE, 51, 52, String.class, "mExpressionType");
    /**
     * mResourceType is a String and a separate property from resourceType, which has ordinal 7 and
     * is an int. A query must use the property whose type fits the value it compares.
     */
    public final static io.objectbox.Property<RecordPrivate> mResourceType = new io.objectbox.Property<>(__INSTANCE, 52, 53, String.class, "mResourceType");
    public final static io.objectbox.Property<RecordPrivate> mShadowPicturePaths = new io.objectbox.Property<>(__INSTANCE, 53, 54, String.class, "mShadowPicturePaths");
    public final static io.objectbox.Property<RecordPrivate> mMagicAudioListJson = new io.objectbox.Property<>(__INSTANCE, 54, 55, String.class, "mMagicAudioListJson");
    /**
     * mHasGameExpression and mEnableAudioRecord are the only two boolean properties.
     */
    public final static io.objectbox.Property<RecordPrivate> mHasGameExpression = new io.objectbox.Property<>(__INSTANCE, 55, 56, boolean.class, "mHasGameExpression");
    /**
     * The three volume values, for voice, music and audio, are stored as floats.
     */
    public final static io.objectbox.Property<RecordPrivate> mVoiceVolume = new io.objectbox.Property<>(__INSTANCE, 56, 57, float.class, "mVoiceVolume");
    public final static io.objectbox.Property<RecordPrivate> mMusicVolume = new io.objectbox.Property<>(__INSTANCE, 57, 58, float.class, "mMusicVolume");
    public final static io.objectbox.Property<RecordPrivate> mAudioVolume = new io.objectbox.Property<>(__INSTANCE, 58, 59, float.class, "mAudioVolume");
    public final static io.objectbox.Property<RecordPrivate> selectedTabInEP = new io.objectbox.Property<>(__INSTANCE, 59, 60, int.class, "selectedTabInEP");
    public final static io.objectbox.Property<RecordPrivate> mEnableAudioRecord = new io.objectbox.Property<>(__INSTANCE, 60, 61, boolean.class, "mEnableAudioRecord");
    public final static io.objectbox.Property<RecordPrivate> mCoverPath = new io.objectbox.Property<>(__INSTANCE, 61, 62, String.class, "mCoverPath");
    public final static io.objectbox.Property<RecordPrivate> mCoverTimeStamp = new io.objectbox.Property<>(__INSTANCE, 62, 63, long.class, "mCoverTimeStamp");
    public final static io.objectbox.Property<RecordPrivate> mCoverFrameIndex = new io.objectbox.Property<>(__INSTANCE, 63, 64, int.class, "mCoverFrameIndex");
    public final static io.objectbox.Property<RecordPrivate> waitSignal = new io.objectbox.Property<>(__INSTANCE, 64, 65, int.class, "waitSignal");
    public final static io.objectbox.Property<RecordPrivate> gameDetailMap = new io.objectbox.Property<>(__INSTANCE, 65, 66, String.class, "gameDetailMap");
    public final static io.objectbox.Property<RecordPrivate> ofDetailMap = new io.objectbox.Property<>(__INSTANCE, 66, 67, String.class, "ofDetailMap");
    public final static io.objectbox.Property<RecordPrivate> expressionExtendinfo = new io.objectbox.Property<>(__INSTANCE, 67, 68, String.class, "expressionExtendinfo");
    public final static io.objectbox.Property<RecordPrivate> gameDetail = new io.objectbox.Property<>(__INSTANCE, 68, 69, String.class, "gameDetail");
    public final static io.objectbox.Property<RecordPrivate> materialType = new io.objectbox.Property<>(__INSTANCE, 69, 70, String.class, "materialType");
    public final static io.objectbox.Property<RecordPrivate> materialId = new io.objectbox.Property<>(__INSTANCE, 70, 71, String.class, "materialId");
    public final static io.objectbox.Property<RecordPrivate> inspirations = new io.objectbox.Property<>(__INSTANCE, 71, 72, String.class, "inspirations");
    public final static io.objectbox.Property<RecordPrivate> inspirationsMap = new io.objectbox.Property<>(__INSTANCE, 72, 73, String.class, "inspirationsMap");
    public final static io.objectbox.Property<RecordPrivate> mAudioBreakPointTimes = new io.objectbox.Property<>(__INSTANCE, 73, 74, String.class, "mAudioBreakPointTimes");
    public final static io.objectbox.Property<RecordPrivate> mEnterRecordFrom = new io.objectbox.Property<>(__INSTANCE, 74, 75, String.class, "mEnterRecordFrom");
    /**
     * musicHashTag is a String, but materialHashTag on the next line is a long, so the two tags
     * cannot be compared or queried the same way.
     */
    public final static io.objectbox.Property<RecordPrivate> musicHashTag = new io.objectbox.Property<>(__INSTANCE, 75, 76, String.class, "musicHashTag");
    public final static io.objectbox.Property<RecordPrivate> materialHashTag = new io.objectbox.Property<>(__INSTANCE, 76, 77, long.class, "materialHashTag");
    /**
     * The parent relation below is built on parentId, so parentId must stay declared above it.
     * Otherwise the relation would receive null.
     */
    public final static io.objectbox.Property<RecordPrivate> parentId = new io.objectbox.Property<>(__INSTANCE, 77, 78, long.class, "parentId", true);
    
    /**
     * Lists every property in ordinal order, from id at 0 to parentId at 77. A property added
     * later must take the place in this list that matches its ordinal. The unchecked warning is
     * suppressed because Java cannot create a generic array, so a raw Property array is assigned
     * to the typed field.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<RecordPrivate>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        timestamp,
        modify,
        owner,
        src,
        videoName,
        videoType,
        resourceType,
        extendInfo,
        width,
        height,
        mTempBackMusicPath,
        mBackMusicPath,
        mMagicAudioPath,
        mMagicAudioStartTime,
        mTopicNames,
        province,
        city,
        district,
        street,
        location,
        mBeautyIntensity,
        mThinFace,
        mBigEye,
        mCameraFacing,
        mExpressionPath,
        mFilterId,
        mFilterPath,
        mFilterName,
        mMusicPath,
        mMusicBtnIconUrl,
        mBeatConfigPath,
        mMusicName,
        mMusicStartTime,
        mMusicSource,
        mMusicId,
        mLocalMusic,
        mCaptureDuration,
        mBreakPoints,
        mLastTime,
        mAudioLastTime,
        mCaptureMaxTimeMode,
        mCaptureMaxTime,
        mBreakPointTimes,
        mGameDataList,
        mSpeedMode,
        isFacing,
        mSaveVideoPath,
        mSaveVideoFileName,
        mExpressionId,
        mMusicExpressionId,
        mExpressionType,
        mResourceType,
        mShadowPicturePaths,
        mMagicAudioListJson,
        mHasGameExpression,
        mVoiceVolume,
        mMusicVolume,
        mAudioVolume,
        selectedTabInEP,
        mEnableAudioRecord,
        mCoverPath,
        mCoverTimeStamp,
        mCoverFrameIndex,
        waitSignal,
        gameDetailMap,
        ofDetailMap,
        expressionExtendinfo,
        gameDetail,
        materialType,
        materialId,
        inspirations,
        inspirationsMap,
        mAudioBreakPointTimes,
        mEnterRecordFrom,
        musicHashTag,
        materialHashTag,
        parentId
    };
    /**
     * Points to the id property so that getIdProperty can return it. It is declared after id, so
     * it is not null once the class has loaded.
     */
    public final static io.objectbox.Property<RecordPrivate> __ID_PROPERTY = id;

    /**
     * Returns the shared array itself, not a copy. A caller that writes into it changes the
     * metadata for every other user.
     */
    @Override
    public io.objectbox.Property<RecordPrivate>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @SuppressWarnings("unchecked")
    public io.objectbox.Property<RecordPrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    public io.objectbox.internal.CursorFactory<RecordPrivate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the single static getter instance; no new getter is made per call.
     */
    public io.objectbox.internal.IdGetter<RecordPrivate> getIdGetter() {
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

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the class the store uses to create RecordPrivate objects when it reads rows.
     */
    @Override
    public Class<RecordPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /** To-one relation to the parent LocalVideo, backed by parentId */ 
    public final static io.objectbox.relation.RelationInfo<RecordPrivate, com.bi.minivideo.opt.LocalVideo> parent = 
        new io.objectbox.relation.RelationInfo<>(__INSTANCE, com.bi.minivideo.opt.LocalVideo_.__INSTANCE,
        parentId,
        new io.objectbox.internal.ToOneGetter<RecordPrivate>() {
            // Returns the entity's own parent field. The ToOne state therefore lives on each
            // RecordPrivate object, and the relation reads and writes through that field.
            @Override
            public io.objectbox.relation.ToOne<com.bi.minivideo.opt.LocalVideo> getToOne(RecordPrivate entity) {
                return entity.parent;
            }
        }
    );


    /**
     * Backs __ID_GETTER. Because it is a static nested class it holds no outer instance, so one
     * object serves every entity.
     */
    @Internal
    final static class RecordPrivateIdGetter implements io.objectbox.internal.IdGetter<RecordPrivate> {
        @Override
        public long getId(RecordPrivate object) {
            return object.id;
        }
    }

}
