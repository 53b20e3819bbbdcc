/*
 * Plain holder for one server-described video, with public fields that callers fill directly and
 * getters for some of them. Every field starts with a non-null value. An unfilled instance
 * therefore reads as zero ids, empty addresses, label type -1 and "0" likes.
 */
package com.bi.baseapi.shenqu;

import com.yy.mobile.yyprotocol.core.Uint64;

/**
 * One short video as the server describes it: owner, resource id, play and cover addresses,
 * shape, label and like count.
 */
public class ShenquDetailMarshall {

    public Uint64 ownerId = new Uint64(0);
    public Uint64 resId = new Uint64(0);
    public String videoUrl = "";
    public String snapshotUrl = "";
    /** Height of the video divided by its width. */
    public float heightRatio;
    public int videoLabelType = -1;
    public String videoLabelName = "";
    /**
     * Kept as text exactly as given, and never parsed into a number here.
     */
    public String likeCount = "0";

    /**
     * Is 0 until set, so a height computed as the width times this value is then 0.
     */
    public float getHeightRatio() {
        return heightRatio;
    }

    public String getOriginalSnapshotUrl() {
        return snapshotUrl;
    }

    public int getVideoLabelType() {
        return videoLabelType;
    }

    public String getVideoLabelName() {
        return videoLabelName;
    }

    public String getLikeCount() {
        return likeCount;
    }

    @Override
    public String toString() {
        return "ShenquDetailMarshall{ownerId=" + ownerId + ", resId=" + resId + ", videoUrl='" + videoUrl + '\''
                + ", snapshotUrl='" + snapshotUrl + '\'' + ", heightRatio=" + heightRatio
                + ", videoLabelType=" + videoLabelType + ", videoLabelName='" + videoLabelName + '\''
                + ", likeCount='" + likeCount + '\'' + '}';
    }
}
