/*
 * Builds the publish request for an uploaded video and serializes it to JSON through JsonParser.
 * The constructor copies the descriptive fields, takes the OS version from the device, and parses
 * the material JSON into MaterialInfo entries renumbered by list position. Hash tag and music
 * fields are added afterwards through setters that return the same instance, so the calls can be
 * chained.
 */
package com.bi.minivideo.upload.data;

import android.os.Build;

import androidx.annotation.Keep;

import com.bi.basesdk.util.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class PublishVideoParams {
    private static final String TAG = "PublishVideoParams";

    /**
     * Final fields are fixed at construction. needSaveLocal, hashTag, musicId and musicTagId stay
     * mutable and hold false, 0, 0 and null until set.
     */
    public final String resdesc;
    public final String resurl;

    public final String snapshoturl;
    public final String dpi;
    public final float duration;
    public final long size;
    public final int videoType;

    public final String videoMd5Value;
    public final String ossMd5Value;
    public final String uploadExtendInfo;
    public final String machine;
    public final int publicStatus;
    public final String osVersion;

    public final String uploadWay;
    public final String templateId;
    public final List<MaterialInfo> materialInfo;
    public boolean needSaveLocal;


    public final PublishLocationInfo locationInfo;
    public long hashTag;
    public long musicId;
    public String musicTagId;

    public PublishVideoParams(
                              final String resdesc,
                              final String resurl,
                              final String snapshoturl,
                              final String dpi,
                              final float duration,
                              final long size,
                              final int videoType,

                              final String videoMd5Value,
                              final String uploadExtendInfo,
                              final String machine,
                              final int publicStatus,
                              final String uploadWay,
                              final String templateId,
                              final String materialInfo,
                              final PublishLocationInfo locationInfo,
                              String ossMd5Value,
                              boolean needSave) {
        this.resdesc = resdesc;
        this.resurl = resurl;
        this.snapshoturl = snapshoturl;
        this.dpi = dpi;
        this.duration = duration;
        this.size = size;
        this.videoType = videoType;

        this.videoMd5Value = videoMd5Value;
        this.uploadExtendInfo = uploadExtendInfo;
        this.machine = machine;
        this.publicStatus = publicStatus;
        // Taken from the running device rather than from a parameter, so the request reports the
        // OS version of the phone that builds it.
        this.osVersion = Build.VERSION.RELEASE;
        this.uploadWay = uploadWay;
        this.templateId = templateId;
        this.ossMd5Value = ossMd5Value;
        this.needSaveLocal = needSave;


        // Starts empty, so a malformed materialInfo string that makes parseList throw still leaves
        // a usable empty list after the catch.
        List<MaterialInfo> materialInfoList = Collections.emptyList();
        try {
            materialInfoList = JsonParser.parseList(materialInfo, MaterialInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.a(TAG, "materialInfo:" + materialInfo, e);
        }

        // Each parsed entry is copied with a new sort taken from its position, replacing any sort
        // in the JSON: three entries get 1, 2 and 3 in list order.
        this.materialInfo = new ArrayList<>(materialInfoList.size());
        for (int index = 0; index < materialInfoList.size(); index++) {
            // sort 从 1 开始
            this.materialInfo.add(new MaterialInfo(materialInfoList.get(index), index + 1));
        }
        this.locationInfo = locationInfo;
    }

    @Keep
    public static class PublishLocationInfo {
        /**
         * Coordinates are kept as the strings given, with no parsing or range check.
         */
        public final String longitude;
        public final String latitude;

        public PublishLocationInfo(String longitude, String latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    @Keep
    public static class MaterialInfo {
        public final int id;
        public final int type;
        public final int subType;
        public int sort;// 表示此素材是第几个选中的素材

        public MaterialInfo(int id, int type, int subType, int sort) {
            this.id = id;
            this.type = type;
            this.subType = subType;
            this.sort = sort;
        }

        /**
         * Copy constructor used for renumbering: id, type and subType come from other, and only
         * sort changes.
         */
        public MaterialInfo(MaterialInfo other, int sort) {
            this.id = other.id;
            this.type = other.type;
            this.subType = other.subType;
            this.sort = sort;
        }
    }

    /**
     * Returns this so calls chain after the constructor, e.g. new
     * PublishVideoParams(...).setMusicId(id).setMusicTag(tag).
     */
    public PublishVideoParams setMaterialTag(long hashTag) {
        this.hashTag = hashTag;
        return this;
    }


    public PublishVideoParams setMusicId(long id) {
        this.musicId = id;
        return this;
    }

    public PublishVideoParams setMusicTag(String musicTag) {
        this.musicTagId = musicTag;
        // Logs the tag each time it is set.
        KLog.c("publish", "musictag=" + musicTagId);
        return this;
    }

    public String toJson() {
        // Serializes the instance as it stands when called, so values set earlier through the
        // setters are included.
        return JsonParser.toJson(this);
    }
}
