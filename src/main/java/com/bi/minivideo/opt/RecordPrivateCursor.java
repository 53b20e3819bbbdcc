/*
 * Writes RecordPrivate entities into an ObjectBox store by handing each property value to the
 * native cursor under its numeric property id. The static column fields copy those ids once from
 * the RecordPrivate_ metadata, and put() uses them to fill the positional slots of the collect
 * calls. A put first stores a pending LocalVideo parent through a separate relation cursor, then
 * sends the string properties in groups of four, then the numeric properties, and only the final
 * call finishes the row and returns its id. That id is written back into the entity, which is then
 * bound to the store; getId() reads ids through the static getter, and Factory lets ObjectBox open
 * one of these cursors for a transaction.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

/**
 * Each instance wraps one native cursor handle that belongs to a transaction, so it can be used
 * only while that transaction is open and from the thread that owns it.
 */
public final class RecordPrivateCursor extends Cursor<RecordPrivate> {
    /**
     * Reads an entity's id without reflection; it is assigned in the static block at the end of
     * the class, and class initialization finishes before getId can run on any instance.
     */
    private static final RecordPrivate_.RecordPrivateIdGetter idGetter;

    /**
     * Each ...Column field holds the property id from RecordPrivate_, not a position in the
     * object; the native calls identify a property only by this id, and passing 0 in its place
     * makes the call ignore that slot.
     */
    private static final int timestampColumn = RecordPrivate_.timestamp.id;

    private static final int modifyColumn = RecordPrivate_.modify.id;
    private static final int ownerColumn = RecordPrivate_.owner.id;
    private static final int srcColumn = RecordPrivate_.src.id;
    private static final int videoNameColumn = RecordPrivate_.videoName.id;
    private static final int videoTypeColumn = RecordPrivate_.videoType.id;
    private static final int resourceTypeColumn = RecordPrivate_.resourceType.id;
    private static final int extendInfoColumn = RecordPrivate_.extendInfo.id;
    private static final int widthColumn = RecordPrivate_.width.id;
    private static final int heightColumn = RecordPrivate_.height.id;
    private static final int tempBackMusicPathColumn = RecordPrivate_.mTempBackMusicPath.id;
    private static final int backMusicPathColumn = RecordPrivate_.mBackMusicPath.id;
    private static final int magicAudioPathColumn = RecordPrivate_.mMagicAudioPath.id;
    private static final int magicAudioStartTimeColumn = RecordPrivate_.mMagicAudioStartTime.id;
    private static final int topicNamesColumn = RecordPrivate_.mTopicNames.id;
    private static final int provinceColumn = RecordPrivate_.province.id;
    private static final int cityColumn = RecordPrivate_.city.id;
    private static final int districtColumn = RecordPrivate_.district.id;
    private static final int streetColumn = RecordPrivate_.street.id;
    private static final int locationColumn = RecordPrivate_.location.id;
    private static final int beautyIntensityColumn = RecordPrivate_.mBeautyIntensity.id;
    private static final int thinFaceColumn = RecordPrivate_.mThinFace.id;
    private static final int bigEyeColumn = RecordPrivate_.mBigEye.id;
    private static final int cameraFacingColumn = RecordPrivate_.mCameraFacing.id;
    private static final int expressionPathColumn = RecordPrivate_.mExpressionPath.id;
    private static final int filterIdColumn = RecordPrivate_.mFilterId.id;
    private static final int filterPathColumn = RecordPrivate_.mFilterPath.id;
    private static final int filterNameColumn = RecordPrivate_.mFilterName.id;
    private static final int musicPathColumn = RecordPrivate_.mMusicPath.id;
    private static final int musicBtnIconUrlColumn = RecordPrivate_.mMusicBtnIconUrl.id;
    private static final int beatConfigPathColumn = RecordPrivate_.mBeatConfigPath.id;
    private static final int musicNameColumn = RecordPrivate_.mMusicName.id;
    private static final int musicStartTimeColumn = RecordPrivate_.mMusicStartTime.id;
    private static final int musicSourceColumn = RecordPrivate_.mMusicSource.id;
    private static final int musicIdColumn = RecordPrivate_.mMusicId.id;
    private static final int localMusicColumn = RecordPrivate_.mLocalMusic.id;
    private static final int captureDurationColumn = RecordPrivate_.mCaptureDuration.id;
    private static final int breakPointsColumn = RecordPrivate_.mBreakPoints.id;
    private static final int lastTimeColumn = RecordPrivate_.mLastTime.id;
    private static final int audioLastTimeColumn = RecordPrivate_.mAudioLastTime.id;
    private static final int captureMaxTimeModeColumn = RecordPrivate_.mCaptureMaxTimeMode.id;
    private static final int captureMaxTimeColumn = RecordPrivate_.mCaptureMaxTime.id;
    private static final int breakPointTimesColumn = RecordPrivate_.mBreakPointTimes.id;
    private static final int gameDataListColumn = RecordPrivate_.mGameDataList.id;
    private static final int speedModeColumn = RecordPrivate_.mSpeedMode.id;
    private static final int facingColumn = RecordPrivate_.isFacing.id;
    private static final int saveVideoPathColumn = RecordPrivate_.mSaveVideoPath.id;
    private static final int saveVideoFileNameColumn = RecordPrivate_.mSaveVideoFileName.id;
    private static final int expressionIdColumn = RecordPrivate_.mExpressionId.id;
    private static final int musicExpressionIdColumn = RecordPrivate_.mMusicExpressionId.id;
    private static final int expressionTypeColumn = RecordPrivate_.mExpressionType.id;
    /**
     * Bound to the string property mResourceType and kept apart from resourceTypeColumn, which is
     * sent through an int slot; swapping the two would write a value under a property of the wrong
     * type.
     */
    private static final int internalResourceTypeColumn = RecordPrivate_.mResourceType.id;
    private static final int shadowPicturePathsColumn = RecordPrivate_.mShadowPicturePaths.id;
    private static final int magicAudioListJsonColumn = RecordPrivate_.mMagicAudioListJson.id;
    private static final int hasGameExpressionColumn = RecordPrivate_.mHasGameExpression.id;
    private static final int voiceVolumeColumn = RecordPrivate_.mVoiceVolume.id;
    private static final int musicVolumeColumn = RecordPrivate_.mMusicVolume.id;
    private static final int audioVolumeColumn = RecordPrivate_.mAudioVolume.id;

    private static final int selectedTabInEPColumn = RecordPrivate_.selectedTabInEP.id;
    private static final int enableAudioRecordColumn = RecordPrivate_.mEnableAudioRecord.id;
    private static final int coverPathColumn = RecordPrivate_.mCoverPath.id;
    private static final int coverTimeStampColumn = RecordPrivate_.mCoverTimeStamp.id;
    private static final int coverFrameIndexColumn = RecordPrivate_.mCoverFrameIndex.id;

    private static final int waitSignalColumn = RecordPrivate_.waitSignal.id;

    private static final int gameDetailMapColumn = RecordPrivate_.gameDetailMap.id;

    private static final int ofDetailMapColumn = RecordPrivate_.ofDetailMap.id;

    private static final int expressionExtendInfoColumn = RecordPrivate_.expressionExtendinfo.id;

    private static final int gameDetailColumn = RecordPrivate_.gameDetail.id;
    private static final int materialTypeColumn = RecordPrivate_.materialType.id;
    private static final int materialIdColumn = RecordPrivate_.materialId.id;

    private static final int inspirationsColumn = RecordPrivate_.inspirations.id;
    private static final int inspirationsMapColumn = RecordPrivate_.inspirationsMap.id;
    private static final int audioBreakPointTimesColumn = RecordPrivate_.mAudioBreakPointTimes.id;
    private static final int enterRecordFromColumn = RecordPrivate_.mEnterRecordFrom.id;

    private static final int musicHashTagColumn = RecordPrivate_.musicHashTag.id;
    private static final int materialHashTagColumn = RecordPrivate_.materialHashTag.id;
    /**
     * Column for the id of the parent relation's target; put() fills it from parent.getTargetId()
     * rather than from a plain field of the entity.
     */
    private static final int parentIdColumn =RecordPrivate_.parentId.id;

    /**
     * Called through Factory with a native cursor handle; the RecordPrivate_ instance passed to
     * super supplies the same entity metadata that the static column ids come from.
     */
    public RecordPrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecordPrivate_.__INSTANCE, boxStore);
    }

    /**
     * Gives the entity the cursor's store reference so its relation fields, such as parent, can
     * reach their targets through that store after the put.
     */
    private void attachBoxStore(RecordPrivate rP) {
        rP.__boxStore = boxStoreForEntities;
    }

    /**
     * Delegates to the generated id getter; by ObjectBox convention an entity that has never been
     * put reports 0 here.
     */
    @Override
    public final long getId(RecordPrivate recordPrivate) {
        return idGetter.getId(recordPrivate);
    }

    /**
     * Returns the stored row id and also writes it into recordPrivate.id. The order is fixed:
     * pending parent first, then strings, then scalars, with exactly one collect call carrying
     * flag 1 at the start and exactly one carrying flag 2 and the entity key at the end. A
     * property is sent only once, in a slot that matches its stored type.
     */
    @Override
    public final long put(RecordPrivate recordPrivate) {
        // Each string property gets a value and column pair here; the column stays 0 when the
        // field is null, so a null string writes nothing for that property instead of sending null
        // under a real property id.
        long rowId;
        String rpOwner;
        int ownerColumn2;
        String rpSrc;
        int srcColumn2;
        String rpVideoName;
        int videoNameColumn2;
        String rpExtendInfo;
        int extendInfoColumn2;
        String rpTempBackMusicPath;
        int tempBackMusicPathColumn2;
        String rpBackMusicPath;
        int backMusicPathColumn2;
        String rpMagicAudioPath;
        int magicAudioPathColumn2;
        String rpTopicNames;
        int topicNamesColumn2;
        String rpProvince;
        int provinceColumn2;
        String rpCity;
        int cityColumn2;
        String rpDistrict;
        int districtColumn2;
        String rpStreet;
        int streetColumn2;
        String rpLocation;
        int locationColumn2;
        String rpExpressionPath;
        int expressionPathColumn2;
        String rpFilterId;
        int filterIdColumn2;
        String rpFilterPath;
        int filterPathColumn2;
        String rpFilterName;
        int filterNameColumn2;
        String rpMusicPath;
        int musicPathColumn2;
        String rpMusicBtnIconUrl;
        int musicBtnIconUrlColumn2;
        String rpBeatConfigPath;
        int beatConfigPathColumn2;
        String rpMusicName;
        int musicNameColumn2;
        String rpBreakPointTimes;
        int breakPointTimesColumn2;
        String rpGameDataList;
        int gameDataListColumn2;
        String rpSaveVideoPath;
        int saveVideoPathColumn2;
        String rpSaveVideoFileName;
        int saveVideoFileNameColumn2;
        String rpExpressionId;
        int expressionIdColumn2;
        String rpMusicExpressionId;
        int musicExpressionIdColumn2;
        String rpExpressionType;
        int expressionTypeColumn2;
        String rpResourceType;
        int internalResourceTypeColumn2;
        String rpShadowPicturePaths;
        int shadowPicturePathsColumn2;
        String rpMagicAudioListJson;
        int magicAudioListJsonColumn2;
        String rpCoverPath;
        int coverPathColumn2;
        String rpGameDetailMap;
        int gameDetailMapColumn2;
        String rpOfDetailMap;
        int ofDetailMapColumn2;
        String rpExpressionExtendInfo;
        int expressionExtendInfoColumn2;
        String rpGameDetail;
        int gameDetailColumn2;
        String rpMaterialType;
        int materialTypeColumn2;
        String rpMaterialId;
        int materialIdColumn2;
        String rpInspirations;
        int inspirationsColumn2;
        String rpInspirationsMap;
        int inspirationsMapColumn2;
        String rpAudioBreakPointTimes;
        int audioBreakPointTimesColumn2;
        String rpEnterRecordFrom;
        int enterRecordFromColumn2;
        String rpMusicHashTag;
        int musicHashTagColumn2;
        // Link to the LocalVideo parent; its target id is sent under parentIdColumn in the third
        // scalar call below.
        ToOne<LocalVideo> toOne = recordPrivate.parent;
        // Same as toOne != null && toOne.internalRequiresPutTarget(): only a relation whose target
        // object must be stored first is handled, so that target has an id before getTargetId() is
        // read further down.
        if (!(toOne == null || !toOne.internalRequiresPutTarget())) {
            // A second cursor for LocalVideo in the same transaction is needed because this cursor
            // can only write RecordPrivate rows.
            Cursor targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                toOne.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the native target cursor is released even when putting the
                // target throws; such an exception leaves put() before any RecordPrivate property
                // has been collected.
                targetCursor.close();
            }
        }
        // Example: owner "a" gives ownerColumn2 = ownerColumn and the text is sent; owner null
        // gives ownerColumn2 = 0, so that slot is skipped and no owner value is written. The same
        // pattern repeats for every string below.
        String rpOwner2 = recordPrivate.owner;
        if (rpOwner2 != null) {
            rpOwner = rpOwner2;
            ownerColumn2 = RecordPrivateCursor.ownerColumn;
        } else {
            rpOwner = rpOwner2;
            ownerColumn2 = 0;
        }
        String rpSrc2 = recordPrivate.src;
        if (rpSrc2 != null) {
            rpSrc = rpSrc2;
            srcColumn2 = srcColumn;
        } else {
            rpSrc = rpSrc2;
            srcColumn2 = 0;
        }
        String rpVideoName2 = recordPrivate.videoName;
        if (rpVideoName2 != null) {
            rpVideoName = rpVideoName2;
            videoNameColumn2 = videoNameColumn;
        } else {
            rpVideoName = rpVideoName2;
            videoNameColumn2 = 0;
        }
        String rpExtendInfo2 = recordPrivate.extendInfo;
        if (rpExtendInfo2 != null) {
            rpExtendInfo = rpExtendInfo2;
            extendInfoColumn2 = extendInfoColumn;
        } else {
            rpExtendInfo = rpExtendInfo2;
            extendInfoColumn2 = 0;
        }
        // Properties are written in batches; only the last call completes the put and returns the id.
        collect400000(this.cursor, 0, 1, ownerColumn2, rpOwner, srcColumn2, rpSrc, videoNameColumn2, rpVideoName, extendInfoColumn2, rpExtendInfo);
        String rpTempBackMusicPath2 = recordPrivate.mTempBackMusicPath;
        if (rpTempBackMusicPath2 != null) {
            rpTempBackMusicPath = rpTempBackMusicPath2;
            tempBackMusicPathColumn2 = tempBackMusicPathColumn;
        } else {
            rpTempBackMusicPath = rpTempBackMusicPath2;
            tempBackMusicPathColumn2 = 0;
        }
        String rpBackMusicPath2 = recordPrivate.mBackMusicPath;
        if (rpBackMusicPath2 != null) {
            rpBackMusicPath = rpBackMusicPath2;
            backMusicPathColumn2 = backMusicPathColumn;
        } else {
            rpBackMusicPath = rpBackMusicPath2;
            backMusicPathColumn2 = 0;
        }
        String rpMagicAudioPath2 = recordPrivate.mMagicAudioPath;
        if (rpMagicAudioPath2 != null) {
            rpMagicAudioPath = rpMagicAudioPath2;
            magicAudioPathColumn2 = magicAudioPathColumn;
        } else {
            rpMagicAudioPath = rpMagicAudioPath2;
            magicAudioPathColumn2 = 0;
        }
        String rpTopicNames2 = recordPrivate.mTopicNames;
        if (rpTopicNames2 != null) {
            rpTopicNames = rpTopicNames2;
            topicNamesColumn2 = topicNamesColumn;
        } else {
            rpTopicNames = rpTopicNames2;
            topicNamesColumn2 = 0;
        }
        // Flag 0 marks a middle batch that only adds these four properties to the pending row; its
        // return value is not needed.
        collect400000(this.cursor, 0, 0, tempBackMusicPathColumn2, rpTempBackMusicPath, backMusicPathColumn2, rpBackMusicPath, magicAudioPathColumn2, rpMagicAudioPath, topicNamesColumn2, rpTopicNames);
        String rpProvince2 = recordPrivate.province;
        if (rpProvince2 != null) {
            rpProvince = rpProvince2;
            provinceColumn2 = provinceColumn;
        } else {
            rpProvince = rpProvince2;
            provinceColumn2 = 0;
        }
        String rpCity2 = recordPrivate.city;
        if (rpCity2 != null) {
            rpCity = rpCity2;
            cityColumn2 = cityColumn;
        } else {
            rpCity = rpCity2;
            cityColumn2 = 0;
        }
        String rpDistrict2 = recordPrivate.district;
        if (rpDistrict2 != null) {
            rpDistrict = rpDistrict2;
            districtColumn2 = districtColumn;
        } else {
            rpDistrict = rpDistrict2;
            districtColumn2 = 0;
        }
        String rpStreet2 = recordPrivate.street;
        if (rpStreet2 != null) {
            rpStreet = rpStreet2;
            streetColumn2 = streetColumn;
        } else {
            rpStreet = rpStreet2;
            streetColumn2 = 0;
        }
        collect400000(this.cursor, 0, 0, provinceColumn2, rpProvince, cityColumn2, rpCity, districtColumn2, rpDistrict, streetColumn2, rpStreet);
        String rpLocation2 = recordPrivate.location;
        if (rpLocation2 != null) {
            rpLocation = rpLocation2;
            locationColumn2 = locationColumn;
        } else {
            rpLocation = rpLocation2;
            locationColumn2 = 0;
        }
        String rpExpressionPath2 = recordPrivate.mExpressionPath;
        if (rpExpressionPath2 != null) {
            rpExpressionPath = rpExpressionPath2;
            expressionPathColumn2 = expressionPathColumn;
        } else {
            rpExpressionPath = rpExpressionPath2;
            expressionPathColumn2 = 0;
        }
        String rpFilterId2 = recordPrivate.mFilterId;
        if (rpFilterId2 != null) {
            rpFilterId = rpFilterId2;
            filterIdColumn2 = filterIdColumn;
        } else {
            rpFilterId = rpFilterId2;
            filterIdColumn2 = 0;
        }
        String rpFilterPath2 = recordPrivate.mFilterPath;
        if (rpFilterPath2 != null) {
            rpFilterPath = rpFilterPath2;
            filterPathColumn2 = filterPathColumn;
        } else {
            rpFilterPath = rpFilterPath2;
            filterPathColumn2 = 0;
        }
        collect400000(this.cursor, 0, 0, locationColumn2, rpLocation, expressionPathColumn2, rpExpressionPath, filterIdColumn2, rpFilterId, filterPathColumn2, rpFilterPath);
        String rpFilterName2 = recordPrivate.mFilterName;
        if (rpFilterName2 != null) {
            rpFilterName = rpFilterName2;
            filterNameColumn2 = filterNameColumn;
        } else {
            rpFilterName = rpFilterName2;
            filterNameColumn2 = 0;
        }
        String rpMusicPath2 = recordPrivate.mMusicPath;
        if (rpMusicPath2 != null) {
            rpMusicPath = rpMusicPath2;
            musicPathColumn2 = musicPathColumn;
        } else {
            rpMusicPath = rpMusicPath2;
            musicPathColumn2 = 0;
        }
        String rpMusicBtnIconUrl2 = recordPrivate.mMusicBtnIconUrl;
        if (rpMusicBtnIconUrl2 != null) {
            rpMusicBtnIconUrl = rpMusicBtnIconUrl2;
            musicBtnIconUrlColumn2 = musicBtnIconUrlColumn;
        } else {
            rpMusicBtnIconUrl = rpMusicBtnIconUrl2;
            musicBtnIconUrlColumn2 = 0;
        }
        String rpBeatConfigPath2 = recordPrivate.mBeatConfigPath;
        if (rpBeatConfigPath2 != null) {
            rpBeatConfigPath = rpBeatConfigPath2;
            beatConfigPathColumn2 = beatConfigPathColumn;
        } else {
            rpBeatConfigPath = rpBeatConfigPath2;
            beatConfigPathColumn2 = 0;
        }
        collect400000(this.cursor, 0, 0, filterNameColumn2, rpFilterName, musicPathColumn2, rpMusicPath, musicBtnIconUrlColumn2, rpMusicBtnIconUrl, beatConfigPathColumn2, rpBeatConfigPath);
        String rpMusicName2 = recordPrivate.mMusicName;
        if (rpMusicName2 != null) {
            rpMusicName = rpMusicName2;
            musicNameColumn2 = musicNameColumn;
        } else {
            rpMusicName = rpMusicName2;
            musicNameColumn2 = 0;
        }
        String rpBreakPointTimes2 = recordPrivate.mBreakPointTimes;
        if (rpBreakPointTimes2 != null) {
            rpBreakPointTimes = rpBreakPointTimes2;
            breakPointTimesColumn2 = breakPointTimesColumn;
        } else {
            rpBreakPointTimes = rpBreakPointTimes2;
            breakPointTimesColumn2 = 0;
        }
        String rpGameDataList2 = recordPrivate.mGameDataList;
        if (rpGameDataList2 != null) {
            rpGameDataList = rpGameDataList2;
            gameDataListColumn2 = gameDataListColumn;
        } else {
            rpGameDataList = rpGameDataList2;
            gameDataListColumn2 = 0;
        }
        String rpSaveVideoPath2 = recordPrivate.mSaveVideoPath;
        if (rpSaveVideoPath2 != null) {
            rpSaveVideoPath = rpSaveVideoPath2;
            saveVideoPathColumn2 = saveVideoPathColumn;
        } else {
            rpSaveVideoPath = rpSaveVideoPath2;
            saveVideoPathColumn2 = 0;
        }
        // mBreakPointTimes and mGameDataList travel as plain strings; this cursor does not read or
        // change their contents.
        collect400000(this.cursor, 0, 0, musicNameColumn2, rpMusicName, breakPointTimesColumn2, rpBreakPointTimes, gameDataListColumn2, rpGameDataList, saveVideoPathColumn2, rpSaveVideoPath);
        String rpSaveVideoFileName2 = recordPrivate.mSaveVideoFileName;
        if (rpSaveVideoFileName2 != null) {
            rpSaveVideoFileName = rpSaveVideoFileName2;
            saveVideoFileNameColumn2 = saveVideoFileNameColumn;
        } else {
            rpSaveVideoFileName = rpSaveVideoFileName2;
            saveVideoFileNameColumn2 = 0;
        }
        String rpExpressionId2 = recordPrivate.mExpressionId;
        if (rpExpressionId2 != null) {
            rpExpressionId = rpExpressionId2;
            expressionIdColumn2 = expressionIdColumn;
        } else {
            rpExpressionId = rpExpressionId2;
            expressionIdColumn2 = 0;
        }
        String rpMusicExpressionId2 = recordPrivate.mMusicExpressionId;
        if (rpMusicExpressionId2 != null) {
            rpMusicExpressionId = rpMusicExpressionId2;
            musicExpressionIdColumn2 = musicExpressionIdColumn;
        } else {
            rpMusicExpressionId = rpMusicExpressionId2;
            musicExpressionIdColumn2 = 0;
        }
        String rpExpressionType2 = recordPrivate.mExpressionType;
        if (rpExpressionType2 != null) {
            rpExpressionType = rpExpressionType2;
            expressionTypeColumn2 = expressionTypeColumn;
        } else {
            rpExpressionType = rpExpressionType2;
            expressionTypeColumn2 = 0;
        }
        collect400000(this.cursor, 0, 0, saveVideoFileNameColumn2, rpSaveVideoFileName, expressionIdColumn2, rpExpressionId, musicExpressionIdColumn2, rpMusicExpressionId, expressionTypeColumn2, rpExpressionType);
        String rpResourceType2 = recordPrivate.mResourceType;
        if (rpResourceType2 != null) {
            rpResourceType = rpResourceType2;
            internalResourceTypeColumn2 = internalResourceTypeColumn;
        } else {
            rpResourceType = rpResourceType2;
            internalResourceTypeColumn2 = 0;
        }
        String rpShadowPicturePaths2 = recordPrivate.mShadowPicturePaths;
        if (rpShadowPicturePaths2 != null) {
            rpShadowPicturePaths = rpShadowPicturePaths2;
            shadowPicturePathsColumn2 = shadowPicturePathsColumn;
        } else {
            rpShadowPicturePaths = rpShadowPicturePaths2;
            shadowPicturePathsColumn2 = 0;
        }
        String rpMagicAudioListJson2 = recordPrivate.mMagicAudioListJson;
        if (rpMagicAudioListJson2 != null) {
            rpMagicAudioListJson = rpMagicAudioListJson2;
            magicAudioListJsonColumn2 = magicAudioListJsonColumn;
        } else {
            rpMagicAudioListJson = rpMagicAudioListJson2;
            magicAudioListJsonColumn2 = 0;
        }
        String rpCoverPath2 = recordPrivate.mCoverPath;
        if (rpCoverPath2 != null) {
            rpCoverPath = rpCoverPath2;
            coverPathColumn2 = coverPathColumn;
        } else {
            rpCoverPath = rpCoverPath2;
            coverPathColumn2 = 0;
        }
        // mResourceType goes out here as a string under internalResourceTypeColumn, while the
        // separately named resourceType is sent later through an int slot.
        collect400000(this.cursor, 0, 0, internalResourceTypeColumn2, rpResourceType, shadowPicturePathsColumn2, rpShadowPicturePaths, magicAudioListJsonColumn2, rpMagicAudioListJson, coverPathColumn2, rpCoverPath);
        String rpGameDetailMap2 = recordPrivate.gameDetailMap;
        if (rpGameDetailMap2 != null) {
            rpGameDetailMap = rpGameDetailMap2;
            gameDetailMapColumn2 = gameDetailMapColumn;
        } else {
            rpGameDetailMap = rpGameDetailMap2;
            gameDetailMapColumn2 = 0;
        }
        String rpOfDetailMap2 = recordPrivate.ofDetailMap;
        if (rpOfDetailMap2 != null) {
            rpOfDetailMap = rpOfDetailMap2;
            ofDetailMapColumn2 = ofDetailMapColumn;
        } else {
            rpOfDetailMap = rpOfDetailMap2;
            ofDetailMapColumn2 = 0;
        }
        String rpExpressionExtendInfo2 = recordPrivate.expressionExtendinfo;
        if (rpExpressionExtendInfo2 != null) {
            rpExpressionExtendInfo = rpExpressionExtendInfo2;
            expressionExtendInfoColumn2 = expressionExtendInfoColumn;
        } else {
            rpExpressionExtendInfo = rpExpressionExtendInfo2;
            expressionExtendInfoColumn2 = 0;
        }
        String rpGameDetail2 = recordPrivate.gameDetail;
        if (rpGameDetail2 != null) {
            rpGameDetail = rpGameDetail2;
            gameDetailColumn2 = gameDetailColumn;
        } else {
            rpGameDetail = rpGameDetail2;
            gameDetailColumn2 = 0;
        }
        collect400000(this.cursor, 0, 0, gameDetailMapColumn2, rpGameDetailMap, ofDetailMapColumn2, rpOfDetailMap, expressionExtendInfoColumn2, rpExpressionExtendInfo, gameDetailColumn2, rpGameDetail);
        String rpMaterialType2 = recordPrivate.materialType;
        if (rpMaterialType2 != null) {
            rpMaterialType = rpMaterialType2;
            materialTypeColumn2 = materialTypeColumn;
        } else {
            rpMaterialType = rpMaterialType2;
            materialTypeColumn2 = 0;
        }
        String rpMaterialId2 = recordPrivate.materialId;
        if (rpMaterialId2 != null) {
            rpMaterialId = rpMaterialId2;
            materialIdColumn2 = materialIdColumn;
        } else {
            rpMaterialId = rpMaterialId2;
            materialIdColumn2 = 0;
        }
        String rpInspirations2 = recordPrivate.inspirations;
        if (rpInspirations2 != null) {
            rpInspirations = rpInspirations2;
            inspirationsColumn2 = inspirationsColumn;
        } else {
            rpInspirations = rpInspirations2;
            inspirationsColumn2 = 0;
        }
        String rpInspirationsMap2 = recordPrivate.inspirationsMap;
        if (rpInspirationsMap2 != null) {
            rpInspirationsMap = rpInspirationsMap2;
            inspirationsMapColumn2 = inspirationsMapColumn;
        } else {
            rpInspirationsMap = rpInspirationsMap2;
            inspirationsMapColumn2 = 0;
        }
        // This is the tenth and last four-string batch; the three strings left over ride in the
        // string slots of the first collect313311 call, whose byte-array slot is left empty with
        // id 0.
        collect400000(this.cursor, 0, 0, materialTypeColumn2, rpMaterialType, materialIdColumn2, rpMaterialId, inspirationsColumn2, rpInspirations, inspirationsMapColumn2, rpInspirationsMap);
        String rpAudioBreakPointTimes2 = recordPrivate.mAudioBreakPointTimes;
        if (rpAudioBreakPointTimes2 != null) {
            rpAudioBreakPointTimes = rpAudioBreakPointTimes2;
            audioBreakPointTimesColumn2 = audioBreakPointTimesColumn;
        } else {
            rpAudioBreakPointTimes = rpAudioBreakPointTimes2;
            audioBreakPointTimesColumn2 = 0;
        }
        String rpEnterRecordFrom2 = recordPrivate.mEnterRecordFrom;
        if (rpEnterRecordFrom2 != null) {
            rpEnterRecordFrom = rpEnterRecordFrom2;
            enterRecordFromColumn2 = enterRecordFromColumn;
        } else {
            rpEnterRecordFrom = rpEnterRecordFrom2;
            enterRecordFromColumn2 = 0;
        }
        String rpMusicHashTag2 = recordPrivate.musicHashTag;
        if (rpMusicHashTag2 != null) {
            rpMusicHashTag = rpMusicHashTag2;
            musicHashTagColumn2 = musicHashTagColumn;
        } else {
            rpMusicHashTag = rpMusicHashTag2;
            musicHashTagColumn2 = 0;
        }
        // collect313311 takes, in order, three strings, one byte array, three longs, three ints,
        // one float and one double. Here the long slots carry timestamp, modify and mMusicId, the
        // int slots videoType, resourceType and width, and the float slot mBeautyIntensity; the
        // double slot is unused with id 0.
        collect313311(this.cursor, 0, 0, audioBreakPointTimesColumn2, rpAudioBreakPointTimes, enterRecordFromColumn2, rpEnterRecordFrom, musicHashTagColumn2, rpMusicHashTag, 0, null, timestampColumn, recordPrivate.timestamp, modifyColumn, recordPrivate.modify, musicIdColumn, recordPrivate.mMusicId, videoTypeColumn, recordPrivate.videoType, resourceTypeColumn, recordPrivate.resourceType, widthColumn, recordPrivate.width, beautyIntensityColumn, recordPrivate.mBeautyIntensity, 0, 0.0);
        // Scalar-only batch, so every string and byte-array id is 0. Long slots take
        // mCaptureDuration, mLastTime and mAudioLastTime; int slots take height,
        // mMagicAudioStartTime and mCameraFacing; the float slot takes mThinFace.
        collect313311(this.cursor, 0, 0, 0, (String) null, 0, (String) null, 0, (String) null, 0, null, captureDurationColumn, recordPrivate.mCaptureDuration, lastTimeColumn, recordPrivate.mLastTime, audioLastTimeColumn, recordPrivate.mAudioLastTime, heightColumn, recordPrivate.height, magicAudioStartTimeColumn, recordPrivate.mMagicAudioStartTime, cameraFacingColumn, recordPrivate.mCameraFacing, thinFaceColumn, recordPrivate.mThinFace, 0, 0.0);
        // parent.getTargetId() fills the relation column; when the parent was stored above, this
        // is the id it has just been given. mMusicStartTime, mMusicSource and mLocalMusic use the
        // int slots and mBigEye the float slot.
        collect313311(this.cursor, 0, 0, 0, (String) null, 0, (String) null, 0, (String) null, 0, null, coverTimeStampColumn, recordPrivate.mCoverTimeStamp, materialHashTagColumn, recordPrivate.materialHashTag, parentIdColumn, recordPrivate.parent.getTargetId(), musicStartTimeColumn, recordPrivate.mMusicStartTime, musicSourceColumn, recordPrivate.mMusicSource, localMusicColumn, recordPrivate.mLocalMusic, bigEyeColumn, recordPrivate.mBigEye, 0, 0.0);
        // Long slots take mBreakPoints, mCaptureMaxTimeMode and mCaptureMaxTime; isFacing is sent
        // under facingColumn in the int group beside mSpeedMode and selectedTabInEP, and
        // mVoiceVolume takes the float slot.
        collect313311(this.cursor, 0, 0, 0, (String) null, 0, (String) null, 0, (String) null, 0, null, breakPointsColumn, recordPrivate.mBreakPoints, captureMaxTimeModeColumn, recordPrivate.mCaptureMaxTimeMode, captureMaxTimeColumn, recordPrivate.mCaptureMaxTime, speedModeColumn, recordPrivate.mSpeedMode, facingColumn, recordPrivate.isFacing, selectedTabInEPColumn, recordPrivate.selectedTabInEP, voiceVolumeColumn, recordPrivate.mVoiceVolume, 0, 0.0);
        // Booleans are turned into numbers: mHasGameExpression becomes 1L or 0L in the third long
        // slot and mEnableAudioRecord becomes 1 or 0 in the first int slot, with the other two int
        // slots left unused (id 0, value 0). mMusicVolume takes the float slot.
        collect313311(this.cursor, 0, 0, 0, (String) null, 0, (String) null, 0, (String) null, 0, null, coverFrameIndexColumn, recordPrivate.mCoverFrameIndex, waitSignalColumn, recordPrivate.waitSignal, hasGameExpressionColumn, recordPrivate.mHasGameExpression ? 1L : 0L, enableAudioRecordColumn, recordPrivate.mEnableAudioRecord ? 1 : 0, 0, 0, 0, 0, musicVolumeColumn, recordPrivate.mMusicVolume, 0, 0.0);
        // Final call: flag 2 and the entity's current id as key, with only mAudioVolume in the
        // float slot. With key 0 the store gives the row a new id; with a non-zero key the row is
        // written under that id. The returned value is the id actually used.
        rowId = collect313311(this.cursor, recordPrivate.id, 2, 0, (String) null, 0, (String) null, 0, (String) null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, audioVolumeColumn, recordPrivate.mAudioVolume, 0, 0.0);
        // Written back so that a later put of the same object writes to this row instead of adding
        // another one.
        recordPrivate.id = rowId;
        // Done only after the final collect call has returned, so an entity whose put threw is not
        // bound to the store.
        attachBoxStore(recordPrivate);
        return rowId;
    }

    /**
     * ObjectBox calls this factory to open a RecordPrivateCursor for a transaction that reads or
     * writes RecordPrivate entities.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<RecordPrivate> {
        @Override
        public Cursor<RecordPrivate> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecordPrivateCursor(tx, cursor, boxStore);
        }
    }

    static {
        // The getter comes from RecordPrivate_, so getId reads the same id property that the
        // metadata declares for this entity.
        idGetter = RecordPrivate_.__ID_GETTER;
    }
}
