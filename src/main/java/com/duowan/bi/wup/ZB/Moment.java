/*
 * Moment is a tagged JCE record for one post. It holds numeric ids and counters, text fields, a
 * list of ContentItem entries, a nested MomUserInfo and an Advertisement. writeTo emits the fields
 * under tags 0 to 20 and readFrom decodes the same tags in the same order, so the tag number a
 * field uses in one method must match the other whenever a field is added or moved. The static
 * cache_ fields are decode templates that readFrom builds once and every instance then shares.
 * display, equals and hashCode walk the same twenty-one fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Moment extends JceStruct implements Cloneable {
    /**
     * Class-wide decode templates, built lazily on the first readFrom and reused by every instance
     * after that; they only tell the stream what type to build.
     */
    static Advertisement cache_tAd;
    static MomUserInfo cache_tUserInfo;
    static ArrayList<ContentItem> cache_vItem;
    public long lMomId = 0;
    public long lUid = 0;
    /**
     * Strings default to "" rather than null, so writeTo still emits their tags for a fresh
     * instance; only an explicit null drops the tag.
     */
    public String sContent = "";
    /**
     * Stays null until set or decoded, and writeTo omits tag 3 while it is null.
     */
    public ArrayList<ContentItem> vItem = null;
    public int iPostTime = 0;
    public int iState = 0;
    public int iViewNum = 0;
    public int iFavorNum = 0;
    public int iCommentNum = 0;
    public int iShareNum = 0;
    public int iOperate = 0;
    public MomUserInfo tUserInfo = null;
    public int iAuditState = 0;
    public int iType = 0;
    public int iRelation = 0;
    public int iUploadSrc = 0;
    public int iBarId = 0;
    public String sUrl = "";
    public int iNum = 0;
    public String sBarName = "";
    public Advertisement tAd = null;

    public Moment() {
    }

    /**
     * Stores every argument as given, so the caller keeps references to the same lists and nested
     * structs; null strings are accepted and make writeTo skip their tags.
     */
    public Moment(long lMomId, long lUid, String sContent, ArrayList<ContentItem> vItem, int iPostTime, int iState, int iViewNum, int iFavorNum, int iCommentNum, int iShareNum, int iOperate, MomUserInfo tUserInfo, int iAuditState, int iType, int iRelation, int iUploadSrc, int iBarId, String sUrl, int iNum, String sBarName, Advertisement tAd) {
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.sContent = sContent;
        this.vItem = vItem;
        this.iPostTime = iPostTime;
        this.iState = iState;
        this.iViewNum = iViewNum;
        this.iFavorNum = iFavorNum;
        this.iCommentNum = iCommentNum;
        this.iShareNum = iShareNum;
        this.iOperate = iOperate;
        this.tUserInfo = tUserInfo;
        this.iAuditState = iAuditState;
        this.iType = iType;
        this.iRelation = iRelation;
        this.iUploadSrc = iUploadSrc;
        this.iBarId = iBarId;
        this.sUrl = sUrl;
        this.iNum = iNum;
        this.sBarName = sBarName;
        this.tAd = tAd;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lMomId, 0);
        jceOutputStream.write(this.lUid, 1);
        if (null != this.sContent) {
            jceOutputStream.write(this.sContent, 2);
        }
        if (null != this.vItem) {
            jceOutputStream.write(this.vItem, 3);
        }
        jceOutputStream.write(this.iPostTime, 4);
        jceOutputStream.write(this.iState, 5);
        jceOutputStream.write(this.iViewNum, 6);
        jceOutputStream.write(this.iFavorNum, 7);
        jceOutputStream.write(this.iCommentNum, 8);
        jceOutputStream.write(this.iShareNum, 9);
        jceOutputStream.write(this.iOperate, 10);
        if (null != this.tUserInfo) {
            jceOutputStream.write(this.tUserInfo, 11);
        }
        jceOutputStream.write(this.iAuditState, 12);
        jceOutputStream.write(this.iType, 13);
        jceOutputStream.write(this.iRelation, 14);
        jceOutputStream.write(this.iUploadSrc, 15);
        jceOutputStream.write(this.iBarId, 16);
        if (null != this.sUrl) {
            jceOutputStream.write(this.sUrl, 17);
        }
        jceOutputStream.write(this.iNum, 18);
        if (null != this.sBarName) {
            jceOutputStream.write(this.sBarName, 19);
        }
        if (null != this.tAd) {
            jceOutputStream.write(this.tAd, 20);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.lMomId = jceInputStream.read(this.lMomId, 0, false);
        this.lUid = jceInputStream.read(this.lUid, 1, false);
        this.sContent = jceInputStream.readString(2, false);
        // The template list needs one ContentItem element so the stream knows what type to build
        // for each decoded entry; an empty list would carry no element type.
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new ContentItem());
        }
        // The raw ArrayList cast is unchecked; the entries are ContentItem only because of the
        // template element above.
        this.vItem = (ArrayList) jceInputStream.read(cache_vItem, 3, false);
        this.iPostTime = jceInputStream.read(this.iPostTime, 4, false);
        this.iState = jceInputStream.read(this.iState, 5, false);
        this.iViewNum = jceInputStream.read(this.iViewNum, 6, false);
        this.iFavorNum = jceInputStream.read(this.iFavorNum, 7, false);
        this.iCommentNum = jceInputStream.read(this.iCommentNum, 8, false);
        this.iShareNum = jceInputStream.read(this.iShareNum, 9, false);
        this.iOperate = jceInputStream.read(this.iOperate, 10, false);
        // Same lazy template pattern for the nested user struct at tag 11.
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new MomUserInfo();
        }
        this.tUserInfo = (MomUserInfo) jceInputStream.read(cache_tUserInfo, 11, false);
        this.iAuditState = jceInputStream.read(this.iAuditState, 12, false);
        this.iType = jceInputStream.read(this.iType, 13, false);
        this.iRelation = jceInputStream.read(this.iRelation, 14, false);
        this.iUploadSrc = jceInputStream.read(this.iUploadSrc, 15, false);
        this.iBarId = jceInputStream.read(this.iBarId, 16, false);
        this.sUrl = jceInputStream.readString(17, false);
        this.iNum = jceInputStream.read(this.iNum, 18, false);
        this.sBarName = jceInputStream.readString(19, false);
        // Same lazy template pattern for the nested advertisement struct at tag 20, the last tag
        // read.
        if (cache_tAd == null) {
            cache_tAd = new Advertisement();
        }
        this.tAd = (Advertisement) jceInputStream.read(cache_tAd, 20, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.sContent, "sContent");
        jceDisplayer.display(this.vItem, "vItem");
        jceDisplayer.display(this.iPostTime, "iPostTime");
        jceDisplayer.display(this.iState, "iState");
        jceDisplayer.display(this.iViewNum, "iViewNum");
        jceDisplayer.display(this.iFavorNum, "iFavorNum");
        jceDisplayer.display(this.iCommentNum, "iCommentNum");
        jceDisplayer.display(this.iShareNum, "iShareNum");
        jceDisplayer.display(this.iOperate, "iOperate");
        jceDisplayer.display(this.tUserInfo, "tUserInfo");
        jceDisplayer.display(this.iAuditState, "iAuditState");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iRelation, "iRelation");
        jceDisplayer.display(this.iUploadSrc, "iUploadSrc");
        jceDisplayer.display(this.iBarId, "iBarId");
        jceDisplayer.display(this.sUrl, "sUrl");
        jceDisplayer.display(this.iNum, "iNum");
        jceDisplayer.display(this.sBarName, "sBarName");
        jceDisplayer.display(this.tAd, "tAd");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Moment.class != obj.getClass()) {
            return false;
        }
        Moment moment = (Moment) obj;
        return JceUtil.equals(this.lMomId, moment.lMomId) && JceUtil.equals(this.lUid, moment.lUid) && JceUtil.equals(this.sContent, moment.sContent) && JceUtil.equals(this.vItem, moment.vItem) && JceUtil.equals(this.iPostTime, moment.iPostTime) && JceUtil.equals(this.iState, moment.iState) && JceUtil.equals(this.iViewNum, moment.iViewNum) && JceUtil.equals(this.iFavorNum, moment.iFavorNum) && JceUtil.equals(this.iCommentNum, moment.iCommentNum) && JceUtil.equals(this.iShareNum, moment.iShareNum) && JceUtil.equals(this.iOperate, moment.iOperate) && JceUtil.equals(this.tUserInfo, moment.tUserInfo) && JceUtil.equals(this.iAuditState, moment.iAuditState) && JceUtil.equals(this.iType, moment.iType) && JceUtil.equals(this.iRelation, moment.iRelation) && JceUtil.equals(this.iUploadSrc, moment.iUploadSrc) && JceUtil.equals(this.iBarId, moment.iBarId) && JceUtil.equals(this.sUrl, moment.sUrl) && JceUtil.equals(this.iNum, moment.iNum) && JceUtil.equals(this.sBarName, moment.sBarName) && JceUtil.equals(this.tAd, moment.tAd);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.iViewNum), JceUtil.hashCode(this.iFavorNum), JceUtil.hashCode(this.iCommentNum), JceUtil.hashCode(this.iShareNum), JceUtil.hashCode(this.iOperate), JceUtil.hashCode(this.tUserInfo), JceUtil.hashCode(this.iAuditState), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iRelation), JceUtil.hashCode(this.iUploadSrc), JceUtil.hashCode(this.iBarId), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.iNum), JceUtil.hashCode(this.sBarName), JceUtil.hashCode(this.tAd)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Returns the module-qualified name, while fullClassName returns the Java package path; both
     * literals must be edited together if the class is renamed or moved.
     */
    public String className() {
        return "ZB.Moment";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Moment";
    }
}
