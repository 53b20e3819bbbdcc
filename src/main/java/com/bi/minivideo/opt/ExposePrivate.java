/*
 * Defines an ObjectBox entity whose public fields hold the strings, numbers and flags of one video
 * record, plus a to-one link to a LocalVideo parent. ExposePrivateCursor writes these fields to
 * the store and then sets the id and store reference back on the object. The copy constructor
 * clones part of another record's state into a new object that has its own relation and its own
 * playId.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.UUID;

@Entity
public class ExposePrivate extends EntityBase {
    /**
     * Set by the cursor's put to the store the object was written to; as a transient field it is
     * left out of Java serialization.
     */
    transient BoxStore __boxStore;

    public long timestamp;
    public long modify;
    public String owner;

    public long resId = 0;

    /**
     * Most string fields default to "" rather than null, so the cursor writes them. Fields with no
     * initializer, such as uploadWay or templateId, stay null, and the cursor's put skips them.
     */
    public String upCoverFileName="";
    public String upCoverToken = "";
    public String upSrcFileName = "";
    public String upSrcToken = "";
    public String upResUrl = "";
    public String upSnapshotUrl = "";
    public long bs2UploadTime;

    public String upVideoId = "";
    public int upVideoType = 0;
    public int upResourceType = 0;
    public String upExtendInfo = "";
    public String upResDesc = "";
    public int upVideoGifIndex = 0;
    public int upHashWaterMark = 0;

    public int width = 540;
    public int height = 960;

    public String src = "";
    public String config = "";
    public String uploadWay;
    public long musicId = 0;
    public String music = "";
    public String musicBeatConfig = "";
    public float videoRate = 1.0f;
    public float musicRate = 1.0f;
    public int musicStartTime = 0;
    public int musicSource = 0;
    public String backMusicPath;
    public String magicAudioPath;
    public int magicAudioStartTime;

    public int mLocalMusic = 0;

    public String cover = "";
    public String dst = "";
    public double duration = 0;
    public String filter = "";
    public String filterName = "";
    public String magicSound = "";
    public String upDpi = "";
    public int upDuration = 0;
    public int upSize = 0;
    public String upVideoMd5 = "";

    public long exportTime;

    public String gameDetail = "";
    public String materialId = "";
    public String materialType = "";
    public boolean highQuality = false;
    public String inspirations = "";
    public String blurEffectPath = "";
    public float blurVideoRatio = 0;

    public double waterMarkDuration = 0;
    public String waterMarkNick = "";

    public int localExport = -1;
    public String templateId;
    public String materialInfo;

    public String locationLongitude;
    public String locationLatitude;
    public boolean needSaveLocal;

    public int miniAppCoverRotateAngle;

    public String materailInfos = "";

    /**
     * Both JSON fields start as the text of an empty JSON object.
     */
    public String metaJson = "{}";

    public String playInfoJson = "{}";
    /**
     * Every new instance gets its own random UUID. The copy constructor does not copy this field,
     * so a copy has a different playId from its source.
     */
    public String playId = UUID.randomUUID().toString();

    /**
     * Relation to a LocalVideo. The cursor stores its target id and saves the target first when
     * the relation asks for it.
     */
    public ToOne<LocalVideo> parent;

    /**
     * One clock read goes to both fields, so they start equal.
     */
    public ExposePrivate() {
        timestamp = modify = System.currentTimeMillis();
        // The ToOne is bound to this object and to the parent relation info, and the cursor reads
        // the target id from it.
        parent = new ToOne<LocalVideo>(this, ExposePrivate_.parent);
    }

    /**
     * Copies only the fields assigned below. id, the parent target, playId, musicSource,
     * backMusicPath, filterName, the JSON fields and the other unlisted fields keep this object's
     * own defaults.
     */
    public ExposePrivate(ExposePrivate video) {
        // The relation is created before the null check, so a copy of null still has a parent
        // field. In that case timestamp and modify stay 0, unlike with the no-argument
        // constructor.
        parent = new ToOne<LocalVideo>(this, ExposePrivate_.parent);

        if (video == null) {
            return;
        }

        timestamp = video.timestamp;
        modify = video.modify;
        owner = video.owner;
        resId = video.resId;

        upCoverFileName = video.upCoverFileName;
        upCoverToken = video.upCoverToken;
        upSrcFileName = video.upSrcFileName;
        upSrcToken = video.upSrcToken;
        upResUrl = video.upResUrl;
        upSnapshotUrl = video.upSnapshotUrl;
        bs2UploadTime = video.bs2UploadTime;

        upVideoId = video.upVideoId;
        upVideoType = video.upVideoType;
        upResourceType = video.upResourceType;
        upExtendInfo = video.upExtendInfo;
        upResDesc = video.upResDesc;
        upVideoGifIndex = video.upVideoGifIndex;
        upHashWaterMark = video.upHashWaterMark;

        width = video.width;
        height = video.height;
        src = video.src;
        config = video.config;

        music = video.music;
        musicId = video.musicId;
        musicBeatConfig = video.musicBeatConfig;
        musicRate = video.musicRate;
        videoRate = video.videoRate;
        musicStartTime = video.musicStartTime;

        cover = video.cover;
        dst = video.dst;
        duration = video.duration;
        filter = video.filter;
        magicSound = video.magicSound;
        upDpi = video.upDpi;
        upDuration = video.upDuration;
        upSize = video.upSize;
        upVideoMd5 = video.upVideoMd5;
        exportTime = video.exportTime;

        localExport = video.localExport;
        uploadWay = video.uploadWay;

        materialInfo = video.materialInfo;
        templateId = video.templateId;

        locationLongitude = video.locationLongitude;
        locationLatitude = video.locationLatitude;
        needSaveLocal = video.needSaveLocal;
    }
}
