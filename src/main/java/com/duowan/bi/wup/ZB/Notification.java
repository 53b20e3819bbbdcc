/*
 * Carries one notification record of sixteen fields, five long, three int and eight strings, and
 * encodes or decodes it as JCE tagged fields numbered 0 to 15 in declaration order. readFrom and
 * writeTo use matching tags for each field. equals and hashCode cover the same sixteen fields, so
 * two notifications are equal only when every field matches.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Notification extends JceStruct implements Cloneable {
    public long lNoticeId = 0;
    public int iType = 0;
    public long lUid = 0;
    /**
     * String fields start as empty strings rather than null, so a default-constructed object
     * writes every tag from 0 to 15.
     */
    public String sNickname = "";
    public String sIconUrl = "";
    public int iPostTime = 0;
    public String sMessage = "";
    public long lComId = 0;
    public long lParentCommId = 0;
    public long lMomId = 0;
    public String sPicUrl = "";
    public int iMomSrc = 0;
    public String sContent = "";
    public String sUrl = "";
    public String sPicJumpUrl = "";
    public String sBiId = "";

    /**
     * Delegates to the superclass copy and returns null when the superclass throws
     * CloneNotSupportedException.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer jd = new JceDisplayer(display, level);
        jd.display(this.lNoticeId, "lNoticeId");
        jd.display(this.iType, "iType");
        jd.display(this.lUid, "lUid");
        jd.display(this.sNickname, "sNickname");
        jd.display(this.sIconUrl, "sIconUrl");
        jd.display(this.iPostTime, "iPostTime");
        jd.display(this.sMessage, "sMessage");
        jd.display(this.lComId, "lComId");
        jd.display(this.lParentCommId, "lParentCommId");
        jd.display(this.lMomId, "lMomId");
        jd.display(this.sPicUrl, "sPicUrl");
        jd.display(this.iMomSrc, "iMomSrc");
        jd.display(this.sContent, "sContent");
        jd.display(this.sUrl, "sUrl");
        jd.display(this.sPicJumpUrl, "sPicJumpUrl");
        jd.display(this.sBiId, "sBiId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass is never equal to a
        // Notification, even with matching fields.
        if (o == null || Notification.class != o.getClass()) {
            return false;
        }
        Notification other = (Notification) o;
        if (JceUtil.equals(this.lNoticeId, other.lNoticeId) && JceUtil.equals(this.iType, other.iType) && JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.sNickname, other.sNickname) && JceUtil.equals(this.sIconUrl, other.sIconUrl) && JceUtil.equals(this.iPostTime, other.iPostTime) && JceUtil.equals(this.sMessage, other.sMessage) && JceUtil.equals(this.lComId, other.lComId) && JceUtil.equals(this.lParentCommId, other.lParentCommId) && JceUtil.equals(this.lMomId, other.lMomId) && JceUtil.equals(this.sPicUrl, other.sPicUrl) && JceUtil.equals(this.iMomSrc, other.iMomSrc) && JceUtil.equals(this.sContent, other.sContent) && JceUtil.equals(this.sUrl, other.sUrl) && JceUtil.equals(this.sPicJumpUrl, other.sPicJumpUrl) && JceUtil.equals(this.sBiId, other.sBiId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Hashes the same sixteen fields that equals compares, in the same order, so equal objects
        // give equal hash codes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lNoticeId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIconUrl), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.sMessage), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.lParentCommId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.iMomSrc), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.sPicJumpUrl), JceUtil.hashCode(this.sBiId)});
    }

    public void readFrom(JceInputStream _is) {
        // Numeric reads pass the current value as the default for an absent optional tag, so
        // missing numbers keep whatever the object held before readFrom.
        this.lNoticeId = _is.read(this.lNoticeId, 0, false);
        this.iType = _is.read(this.iType, 1, false);
        this.lUid = _is.read(this.lUid, 2, false);
        // String reads take no default, so each string field is replaced by whatever readString
        // returns for its tag, even when the tag is missing.
        this.sNickname = _is.readString(3, false);
        this.sIconUrl = _is.readString(4, false);
        this.iPostTime = _is.read(this.iPostTime, 5, false);
        this.sMessage = _is.readString(6, false);
        this.lComId = _is.read(this.lComId, 7, false);
        this.lParentCommId = _is.read(this.lParentCommId, 8, false);
        this.lMomId = _is.read(this.lMomId, 9, false);
        this.sPicUrl = _is.readString(10, false);
        this.iMomSrc = _is.read(this.iMomSrc, 11, false);
        this.sContent = _is.readString(12, false);
        this.sUrl = _is.readString(13, false);
        this.sPicJumpUrl = _is.readString(14, false);
        this.sBiId = _is.readString(15, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Numeric fields are written unconditionally, so tags 0, 1, 2, 5, 7, 8, 9 and 11 appear in
        // every encoding.
        _os.write(this.lNoticeId, 0);
        _os.write(this.iType, 1);
        _os.write(this.lUid, 2);
        // Null strings are skipped rather than written, which leaves a gap in the tag sequence.
        // For example, with only sNickname null the output carries tags 0, 1, 2 and 4 through 15.
        if (this.sNickname != null) {
            _os.write(this.sNickname, 3);
        }
        if (this.sIconUrl != null) {
            _os.write(this.sIconUrl, 4);
        }
        _os.write(this.iPostTime, 5);
        if (this.sMessage != null) {
            _os.write(this.sMessage, 6);
        }
        _os.write(this.lComId, 7);
        _os.write(this.lParentCommId, 8);
        _os.write(this.lMomId, 9);
        if (this.sPicUrl != null) {
            _os.write(this.sPicUrl, 10);
        }
        _os.write(this.iMomSrc, 11);
        if (this.sContent != null) {
            _os.write(this.sContent, 12);
        }
        if (this.sUrl != null) {
            _os.write(this.sUrl, 13);
        }
        if (this.sPicJumpUrl != null) {
            _os.write(this.sPicJumpUrl, 14);
        }
        if (this.sBiId != null) {
            _os.write(this.sBiId, 15);
        }
    }

    /**
     * Stores each argument as given, including null strings, which writeTo will then leave out.
     */
    public Notification(long lNoticeId, int iType, long lUid, String sNickname, String sIconUrl, int iPostTime, String sMessage, long lComId, long lParentCommId, long lMomId, String sPicUrl, int iMomSrc, String sContent, String sUrl, String sPicJumpUrl, String sBiId) {
        this.lNoticeId = lNoticeId;
        this.iType = iType;
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIconUrl = sIconUrl;
        this.iPostTime = iPostTime;
        this.sMessage = sMessage;
        this.lComId = lComId;
        this.lParentCommId = lParentCommId;
        this.lMomId = lMomId;
        this.sPicUrl = sPicUrl;
        this.iMomSrc = iMomSrc;
        this.sContent = sContent;
        this.sUrl = sUrl;
        this.sPicJumpUrl = sPicJumpUrl;
        this.sBiId = sBiId;
    }

    public Notification() {
    }

    /**
     * Returns the short name with the ZB prefix, while fullClassName returns the package-qualified
     * Java name.
     */
    public String className() {
        return "ZB.Notification";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Notification";
    }
}
