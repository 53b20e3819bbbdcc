/*
 * Writes ExposePrivate objects into an ObjectBox store through a native cursor handle. put first
 * saves the LocalVideo parent if the relation says it must be stored. It then passes every
 * persisted field to the native side in a fixed sequence of collect calls. The first call is
 * flagged as the start, and the last carries the entity id and returns the id the store assigned.
 * That id and the store are written back onto the entity, and the nested Factory builds a cursor
 * around a handle for a given transaction.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * ObjectCursor for ExposePrivate.
 */
public final class ExposePrivateCursor extends Cursor<ExposePrivate> {

    /**
     * Reads an entity's id for getId and is shared by all cursors of this type.
     */
    private static final ExposePrivate_.ExposePrivateIdGetter idGetter = ExposePrivate_.__ID_GETTER;

    /**
     * Property ids are read once when the class loads. Each tells the native side which column a
     * collected value belongs to, and put passes 0 in place of an id when there is no value to
     * write.
     */
    private final static int timestampPropId = ExposePrivate_.timestamp.id;
    private final static int modifyPropId = ExposePrivate_.modify.id;
    private final static int ownerPropId = ExposePrivate_.owner.id;
    private final static int resIdPropId = ExposePrivate_.resId.id;
    private final static int upCoverFileNamePropId = ExposePrivate_.upCoverFileName.id;
    private final static int upCoverTokenPropId = ExposePrivate_.upCoverToken.id;
    private final static int upSrcFileNamePropId = ExposePrivate_.upSrcFileName.id;
    private final static int upSrcTokenPropId = ExposePrivate_.upSrcToken.id;
    private final static int upResUrlPropId = ExposePrivate_.upResUrl.id;
    private final static int upSnapshotUrlPropId = ExposePrivate_.upSnapshotUrl.id;
    private final static int bs2UploadTimePropId = ExposePrivate_.bs2UploadTime.id;
    private final static int upVideoIdPropId = ExposePrivate_.upVideoId.id;
    private final static int upVideoTypePropId = ExposePrivate_.upVideoType.id;
    private final static int upResourceTypePropId = ExposePrivate_.upResourceType.id;
    private final static int upExtendInfoPropId = ExposePrivate_.upExtendInfo.id;
    private final static int upResDescPropId = ExposePrivate_.upResDesc.id;
    private final static int upVideoGifIndexPropId = ExposePrivate_.upVideoGifIndex.id;
    private final static int upHashWaterMarkPropId = ExposePrivate_.upHashWaterMark.id;
    private final static int widthPropId = ExposePrivate_.width.id;
    private final static int heightPropId = ExposePrivate_.height.id;
    private final static int srcPropId = ExposePrivate_.src.id;
    private final static int configPropId = ExposePrivate_.config.id;
    private final static int musicIdPropId = ExposePrivate_.musicId.id;
    private final static int musicPropId = ExposePrivate_.music.id;
    private final static int musicBeatConfigPropId = ExposePrivate_.musicBeatConfig.id;
    private final static int videoRatePropId = ExposePrivate_.videoRate.id;
    private final static int musicRatePropId = ExposePrivate_.musicRate.id;
    private final static int musicStartTimePropId = ExposePrivate_.musicStartTime.id;
    private final static int musicSourcePropId = ExposePrivate_.musicSource.id;
    private final static int backMusicPathPropId = ExposePrivate_.backMusicPath.id;
    private final static int magicAudioPathPropId = ExposePrivate_.magicAudioPath.id;
    private final static int magicAudioStartTimePropId = ExposePrivate_.magicAudioStartTime.id;
    /**
     * The entity field is mLocalMusic, but its property id is kept here under the name localMusic.
     */
    private final static int localMusicPropId = ExposePrivate_.mLocalMusic.id;
    private final static int coverPropId = ExposePrivate_.cover.id;
    private final static int dstPropId = ExposePrivate_.dst.id;
    private final static int durationPropId = ExposePrivate_.duration.id;
    private final static int filterPropId = ExposePrivate_.filter.id;
    private final static int filterNamePropId = ExposePrivate_.filterName.id;
    private final static int magicSoundPropId = ExposePrivate_.magicSound.id;
    private final static int upDpiPropId = ExposePrivate_.upDpi.id;
    private final static int upDurationPropId = ExposePrivate_.upDuration.id;
    private final static int upSizePropId = ExposePrivate_.upSize.id;
    private final static int upVideoMd5PropId = ExposePrivate_.upVideoMd5.id;
    private final static int exportTimePropId = ExposePrivate_.exportTime.id;
    private final static int gameDetailPropId = ExposePrivate_.gameDetail.id;
    private final static int materialIdPropId = ExposePrivate_.materialId.id;
    private final static int materialTypePropId = ExposePrivate_.materialType.id;
    private final static int highQualityPropId = ExposePrivate_.highQuality.id;
    private final static int inspirationsPropId = ExposePrivate_.inspirations.id;
    private final static int blurEffectPathPropId = ExposePrivate_.blurEffectPath.id;
    private final static int blurVideoRatioPropId = ExposePrivate_.blurVideoRatio.id;
    private final static int waterMarkDurationPropId = ExposePrivate_.waterMarkDuration.id;
    private final static int waterMarkNickPropId = ExposePrivate_.waterMarkNick.id;
    private final static int localExportPropId = ExposePrivate_.localExport.id;
    private final static int uploadWayPropId = ExposePrivate_.uploadWay.id;
    private final static int templateIdPropId = ExposePrivate_.templateId.id;
    private final static int materialInfoPropId = ExposePrivate_.materialInfo.id;
    private final static int locationLongitudePropId = ExposePrivate_.locationLongitude.id;
    private final static int locationLatitudePropId = ExposePrivate_.locationLatitude.id;
    private final static int needSaveLocalPropId = ExposePrivate_.needSaveLocal.id;
    private final static int miniAppCoverRotateAnglePropId = ExposePrivate_.miniAppCoverRotateAngle.id;
    private final static int materailInfosPropId = ExposePrivate_.materailInfos.id;
    private final static int metaJsonPropId = ExposePrivate_.metaJson.id;
    private final static int playInfoJsonPropId = ExposePrivate_.playInfoJson.id;
    private final static int playIdPropId = ExposePrivate_.playId.id;
    /**
     * This column is filled from the ToOne's target id, not from a plain field of the entity.
     */
    private final static int parentIdPropId = ExposePrivate_.parentId.id;

    /**
     * Wraps a native cursor handle that is already open for tx, as Factory does.
     */
    public ExposePrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExposePrivate_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(ExposePrivate entity) {
        // 在此处执行ToOne put操作
        ToOne<LocalVideo> toOne = entity.parent;
        // The parent has to be stored before its target id is read in the third numeric batch
        // below. Otherwise a new parent would still have no id, and the link would be written as
        // empty.
        if (toOne != null && toOne.internalRequiresPutTarget()) {
            // A separate LocalVideo cursor is taken from this transaction and closed in finally,
            // so it is released even if the target put throws.
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                toOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Each string is paired with its property id, or with 0 when it is null. For example,
        // uploadWay has no initializer, so a fresh entity gives __id31 = 0 and that column is not
        // written.
        String owner = entity.owner;
        int __id2 = owner != null ? ownerPropId : 0;
        String upCoverFileName = entity.upCoverFileName;
        int __id3 = upCoverFileName != null ? upCoverFileNamePropId : 0;
        String upCoverToken = entity.upCoverToken;
        int __id4 = upCoverToken != null ? upCoverTokenPropId : 0;
        String upSrcFileName = entity.upSrcFileName;
        int __id5 = upSrcFileName != null ? upSrcFileNamePropId : 0;
        String upSrcToken = entity.upSrcToken;
        int __id6 = upSrcToken != null ? upSrcTokenPropId : 0;
        String upResUrl = entity.upResUrl;
        int __id7 = upResUrl != null ? upResUrlPropId : 0;
        String upSnapshotUrl = entity.upSnapshotUrl;
        int __id8 = upSnapshotUrl != null ? upSnapshotUrlPropId : 0;
        String upVideoId = entity.upVideoId;
        int __id9 = upVideoId != null ? upVideoIdPropId : 0;
        String upExtendInfo = entity.upExtendInfo;
        int __id10 = upExtendInfo != null ? upExtendInfoPropId : 0;
        String upResDesc = entity.upResDesc;
        int __id11 = upResDesc != null ? upResDescPropId : 0;
        String src = entity.src;
        int __id12 = src != null ? srcPropId : 0;
        String config = entity.config;
        int __id13 = config != null ? configPropId : 0;
        String music = entity.music;
        int __id14 = music != null ? musicPropId : 0;
        String musicBeatConfig = entity.musicBeatConfig;
        int __id15 = musicBeatConfig != null ? musicBeatConfigPropId : 0;
        String backMusicPath = entity.backMusicPath;
        int __id16 = backMusicPath != null ? backMusicPathPropId : 0;
        String magicAudioPath = entity.magicAudioPath;
        int __id17 = magicAudioPath != null ? magicAudioPathPropId : 0;
        String cover = entity.cover;
        int __id18 = cover != null ? coverPropId : 0;
        String dst = entity.dst;
        int __id19 = dst != null ? dstPropId : 0;
        String filter = entity.filter;
        int __id20 = filter != null ? filterPropId : 0;
        String filterName = entity.filterName;
        int __id21 = filterName != null ? filterNamePropId : 0;
        String magicSound = entity.magicSound;
        int __id22 = magicSound != null ? magicSoundPropId : 0;
        String upDpi = entity.upDpi;
        int __id23 = upDpi != null ? upDpiPropId : 0;
        String upVideoMd5 = entity.upVideoMd5;
        int __id24 = upVideoMd5 != null ? upVideoMd5PropId : 0;
        String gameDetail = entity.gameDetail;
        int __id25 = gameDetail != null ? gameDetailPropId : 0;
        String materialId = entity.materialId;
        int __id26 = materialId != null ? materialIdPropId : 0;
        String materialType = entity.materialType;
        int __id27 = materialType != null ? materialTypePropId : 0;
        String inspirations = entity.inspirations;
        int __id28 = inspirations != null ? inspirationsPropId : 0;
        String blurEffectPath = entity.blurEffectPath;
        int __id29 = blurEffectPath != null ? blurEffectPathPropId : 0;
        String waterMarkNick = entity.waterMarkNick;
        int __id30 = waterMarkNick != null ? waterMarkNickPropId : 0;
        String uploadWay = entity.uploadWay;
        int __id31 = uploadWay != null ? uploadWayPropId : 0;
        String templateId = entity.templateId;
        int __id32 = templateId != null ? templateIdPropId : 0;
        String materialInfo = entity.materialInfo;
        int __id33 = materialInfo != null ? materialInfoPropId : 0;
        String locationLongitude = entity.locationLongitude;
        int __id34 = locationLongitude != null ? locationLongitudePropId : 0;
        String locationLatitude = entity.locationLatitude;
        int __id35 = locationLatitude != null ? locationLatitudePropId : 0;
        String materailInfos = entity.materailInfos;
        int __id36 = materailInfos != null ? materailInfosPropId : 0;
        String metaJson = entity.metaJson;
        int __id37 = metaJson != null ? metaJsonPropId : 0;
        String playInfoJson = entity.playInfoJson;
        int __id38 = playInfoJson != null ? playInfoJsonPropId : 0;
        String playId = entity.playId;
        int __id39 = playId != null ? playIdPropId : 0;

        // Strings go out four per call. PUT_FLAG_FIRST on this first call opens the put, and the
        // following calls pass key 0 and flag 0 to add to it. The sequence must keep this order,
        // with the completing call last.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, owner, __id3, upCoverFileName, __id4, upCoverToken, __id5, upSrcFileName);
        collect400000(cursor, 0, 0,
                __id6, upSrcToken, __id7, upResUrl, __id8, upSnapshotUrl, __id9, upVideoId);
        collect400000(cursor, 0, 0,
                __id10, upExtendInfo, __id11, upResDesc, __id12, src, __id13, config);
        collect400000(cursor, 0, 0,
                __id14, music, __id15, musicBeatConfig, __id16, backMusicPath, __id17, magicAudioPath);
        collect400000(cursor, 0, 0,
                __id18, cover, __id19, dst, __id20, filter, __id21, filterName);
        collect400000(cursor, 0, 0,
                __id22, magicSound, __id23, upDpi, __id24, upVideoMd5, __id25, gameDetail);
        collect400000(cursor, 0, 0,
                __id26, materialId, __id27, materialType, __id28, inspirations, __id29, blurEffectPath);
        collect400000(cursor, 0, 0,
                __id30, waterMarkNick, __id31, uploadWay, __id32, templateId, __id33, materialInfo);
        collect400000(cursor, 0, 0,
                __id34, locationLongitude, __id35, locationLatitude, __id36, materailInfos, __id37, metaJson);
        // In these calls the first four (id, reference) slots carry playInfoJson and playId here
        // and are left empty as (0, null) in the later calls. The remaining pairs carry numbers:
        // here timestamp, modify, resId, three int fields, videoRate and duration.
        collect313311(cursor, 0, 0,
                __id38, playInfoJson, __id39, playId, 0, null, 0, null,
                timestampPropId, entity.timestamp, modifyPropId, entity.modify, resIdPropId, entity.resId,
                upVideoTypePropId, entity.upVideoType, upResourceTypePropId, entity.upResourceType,
                upVideoGifIndexPropId, entity.upVideoGifIndex, videoRatePropId, entity.videoRate,
                durationPropId, entity.duration);
        // Second numeric batch: bs2UploadTime, musicId, exportTime, upHashWaterMark, width,
        // height, musicRate and waterMarkDuration.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                bs2UploadTimePropId, entity.bs2UploadTime, musicIdPropId, entity.musicId,
                exportTimePropId, entity.exportTime, upHashWaterMarkPropId, entity.upHashWaterMark,
                widthPropId, entity.width, heightPropId, entity.height,
                musicRatePropId, entity.musicRate, waterMarkDurationPropId, entity.waterMarkDuration);
        // The target id is read after the target put above, and a relation with no target gives 0.
        // entity.parent is dereferenced here without a null check, so put needs a non-null parent.
        // The unused last pair is padded with 0, 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                parentIdPropId, entity.parent.getTargetId(), musicStartTimePropId, entity.musicStartTime,
                musicSourcePropId, entity.musicSource, magicAudioStartTimePropId, entity.magicAudioStartTime,
                localMusicPropId, entity.mLocalMusic, upDurationPropId, entity.upDuration,
                blurVideoRatioPropId, entity.blurVideoRatio, 0, 0);
        // The final call passes entity.id as the key and flag 2 to complete the put, and booleans
        // are written as 1 or 0. With id 0 the store assigns a new id; otherwise the object with
        // that id is overwritten. Either way, the resulting id is returned.
        long __assignedId = collect313311(cursor, entity.id, 2,
                0, null, 0, null, 0, null, 0, null,
                upSizePropId, entity.upSize, localExportPropId, entity.localExport,
                miniAppCoverRotateAnglePropId, entity.miniAppCoverRotateAngle, highQualityPropId, entity.highQuality ? 1 : 0,
                needSaveLocalPropId, entity.needSaveLocal ? 1 : 0, 0, 0, 0, 0, 0, 0);

        // With the id written back, a later put of the same object updates it instead of inserting
        // a new row.
        entity.id = __assignedId;
        bindBoxStore(entity);
        return __assignedId;
    }

    /**
     * boxStoreForEntities is the store that the constructor passed up to the base Cursor.
     */
    private void bindBoxStore(ExposePrivate entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Delegates to the shared id getter rather than reading the field directly.
     */
    @Override
    public final long getId(ExposePrivate entity) {
        return idGetter.getId(entity);
    }
    /**
     * Lets the store create ExposePrivate cursors: each call wraps the given native handle in a
     * new cursor tied to that transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<ExposePrivate> {
        @Override
        public Cursor<ExposePrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ExposePrivateCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
