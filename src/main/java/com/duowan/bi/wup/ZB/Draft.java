/*
 * Carries one content draft: its ids, text, picture list, counters, state and type numbers, an
 * embedded DraftAuthorInfo and a raw byte block, serialized as JCE tags 0 to 14. writeTo and
 * readFrom visit the tags in ascending order, and each field is read from the tag it was written
 * under, so the two methods must be edited together. Every read is optional. equals, hashCode and
 * display each walk all fifteen fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 内容草稿信息
 */
public class Draft extends JceStruct implements Cloneable {
    public long lDraftId = (long) 0;
    public long lUid = (long) 0;
    public String sContent = "";
    /**
     * Null by default; in that case writeTo leaves tag 3 out.
     */
    public ArrayList<String> vPic = null;
    public int iPostTime = 0;
    public int iState = 0;
    public int iLikeNum = 0;
    public int iDislikeNum = 0;
    public int iOperate = 0;
    public DraftAuthorInfo tAuthorInfo = null;
    public String sBiId = "";
    public int iCommentNum = 0;
    public String sUrl = "";
    public int iType = 0;
    /**
     * Opaque bytes under tag 14. The field stays null unless it is set or read.
     */
    public byte[] vExt = null;

    public Draft() {
    }

    /**
     * Returns the copy made by super.clone, or null if cloning is refused, so callers must be
     * ready for null.
     */
    public Object clone() {
        JceStruct jceStruct;
        try {
            jceStruct = (JceStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            jceStruct = null;
        }
        return jceStruct;
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.lDraftId, "lDraftId");
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.sContent, "sContent");
        jceDisplayer.display(this.vPic, "vPic");
        jceDisplayer.display(this.iPostTime, "iPostTime");
        jceDisplayer.display(this.iState, "iState");
        jceDisplayer.display(this.iLikeNum, "iLikeNum");
        jceDisplayer.display(this.iDislikeNum, "iDislikeNum");
        jceDisplayer.display(this.iOperate, "iOperate");
        jceDisplayer.display(this.tAuthorInfo, "tAuthorInfo");
        jceDisplayer.display(this.sBiId, "sBiId");
        jceDisplayer.display(this.iCommentNum, "iCommentNum");
        jceDisplayer.display(this.sUrl, "sUrl");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.vExt, "vExt");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && Draft.class == obj.getClass()) {
            Draft draft = (Draft) obj;
            return JceUtil.equals(this.lDraftId, draft.lDraftId) && JceUtil.equals(this.lUid, draft.lUid) && JceUtil.equals(this.sContent, draft.sContent) && JceUtil.equals(this.vPic, draft.vPic) && JceUtil.equals(this.iPostTime, draft.iPostTime) && JceUtil.equals(this.iState, draft.iState) && JceUtil.equals(this.iLikeNum, draft.iLikeNum) && JceUtil.equals(this.iDislikeNum, draft.iDislikeNum) && JceUtil.equals(this.iOperate, draft.iOperate) && JceUtil.equals(this.tAuthorInfo, draft.tAuthorInfo) && JceUtil.equals(this.sBiId, draft.sBiId) && JceUtil.equals(this.iCommentNum, draft.iCommentNum) && JceUtil.equals(this.sUrl, draft.sUrl) && JceUtil.equals(this.iType, draft.iType) && JceUtil.equals(this.vExt, draft.vExt);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Combines fifteen field hashes by position, so reordering this array changes the hash
        // values even when the field contents are identical.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.iLikeNum), JceUtil.hashCode(this.iDislikeNum), JceUtil.hashCode(this.iOperate), JceUtil.hashCode(this.tAuthorInfo), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.iCommentNum), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.vExt)});
    }

    /**
     * Static templates shared by all instances, each created on the first readFrom call. They tell
     * the stream which type to build for tags 9, 3 and 14.
     */
    static DraftAuthorInfo cache_tAuthorInfo;
    static ArrayList<String> cache_vPic;
    static byte[] cache_vExt;

    public void readFrom(JceInputStream jceInputStream) {
        // Each primitive read passes the field's current value in as the default, which stays in
        // place when the tag is absent.
        this.lDraftId = jceInputStream.read(this.lDraftId, 0, false);
        this.lUid = jceInputStream.read(this.lUid, 1, false);
        this.sContent = jceInputStream.readString(2, false);
        // The template list is seeded with one empty string, giving the stream a sample element
        // that shows the list holds strings.
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<>();
            cache_vPic.add("");
        }
        this.vPic = (ArrayList) jceInputStream.read(cache_vPic, 3, false);
        this.iPostTime = jceInputStream.read(this.iPostTime, 4, false);
        this.iState = jceInputStream.read(this.iState, 5, false);
        this.iLikeNum = jceInputStream.read(this.iLikeNum, 6, false);
        this.iDislikeNum = jceInputStream.read(this.iDislikeNum, 7, false);
        this.iOperate = jceInputStream.read(this.iOperate, 8, false);
        if (cache_tAuthorInfo == null) {
            cache_tAuthorInfo = new DraftAuthorInfo();
        }
        this.tAuthorInfo = (DraftAuthorInfo) jceInputStream.read(cache_tAuthorInfo, 9, false);
        this.sBiId = jceInputStream.readString(10, false);
        this.iCommentNum = jceInputStream.read(this.iCommentNum, 11, false);
        this.sUrl = jceInputStream.readString(12, false);
        this.iType = jceInputStream.read(this.iType, 13, false);
        // Seeded with one zero byte, like the list template, so that tag 14 is read as a byte
        // array.
        if (cache_vExt == null) {
            cache_vExt = new byte[1];
            cache_vExt[0] = 0;
        }
        this.vExt = jceInputStream.read(cache_vExt, 14, false);
    }

    /**
     * Numeric fields are always written, even when zero. The six reference fields are written only
     * when non-null, so a null leaves its tag out.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lDraftId, 0);
        jceOutputStream.write(this.lUid, 1);
        if (this.sContent != null) {
            jceOutputStream.write(this.sContent, 2);
        }
        if (this.vPic != null) {
            jceOutputStream.write(this.vPic, 3);
        }
        jceOutputStream.write(this.iPostTime, 4);
        jceOutputStream.write(this.iState, 5);
        jceOutputStream.write(this.iLikeNum, 6);
        jceOutputStream.write(this.iDislikeNum, 7);
        jceOutputStream.write(this.iOperate, 8);
        if (this.tAuthorInfo != null) {
            jceOutputStream.write((JceStruct) this.tAuthorInfo, 9);
        }
        if (this.sBiId != null) {
            jceOutputStream.write(this.sBiId, 10);
        }
        jceOutputStream.write(this.iCommentNum, 11);
        if (this.sUrl != null) {
            jceOutputStream.write(this.sUrl, 12);
        }
        jceOutputStream.write(this.iType, 13);
        if (this.vExt != null) {
            jceOutputStream.write(this.vExt, 14);
        }
    }

    /**
     * Stores every argument as given, including the list and byte array references, so later
     * changes the caller makes to them show through this object.
     */
    public Draft(long lDraftId, long lUid, String sContent, ArrayList<String> vPic, int iPostTime, int iState, int iLikeNum, int iDislikeNum, int iOperate, DraftAuthorInfo tAuthorInfo, String sBiId, int iCommentNum, String sUrl, int iType, byte[] vExt) {
        this.lDraftId = lDraftId;
        this.lUid = lUid;
        this.sContent = sContent;
        this.vPic = vPic;
        this.iPostTime = iPostTime;
        this.iState = iState;
        this.iLikeNum = iLikeNum;
        this.iDislikeNum = iDislikeNum;
        this.iOperate = iOperate;
        this.tAuthorInfo = tAuthorInfo;
        this.sBiId = sBiId;
        this.iCommentNum = iCommentNum;
        this.sUrl = sUrl;
        this.iType = iType;
        this.vExt = vExt;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Draft";
    }

    public String className() {
        return "ZB.Draft";
    }
}
