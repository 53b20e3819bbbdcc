/*
 * Holds one identity record as a JCE struct and moves it to and from the wire by numbered tags.
 * writeTo emits the five fields under tags 0 to 4, and readFrom reads them back under the same
 * tags in the same order, so a field that is added or renumbered must change in both methods
 * together. display, equals and hashCode each walk the fields in that same order. A static
 * byte-array prototype, shared by every instance, is used when decoding tag 4.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 用户身份
 */
public class UserId extends JceStruct implements Cloneable {

    /**
     * Tag 0. As a primitive it is written on every writeTo, with 0 as its value until it is set.
     */
    public long lUid = 0L;

    public String sVersion = "";

    public String sCredit = "";

    public String sAccessToken = "";

    /**
     * Tag 4. It starts null, unlike the string fields, so a default instance writes no tag 4 at
     * all.
     */
    public byte vGuid[] = null;

    public UserId() {
    }

    @Override
    public Object clone() {
        // Stays null if super.clone throws, because the catch below discards the exception; the
        // caller then gets null back rather than an error.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(lUid, "lUid");
        jd.display(sVersion, "sVersion");
        jd.display(sCredit, "sCredit");
        jd.display(sAccessToken, "sAccessToken");
        jd.display(vGuid, "vGuid");
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a UserId.
        if (UserId.class != other.getClass())
            return false;
        UserId t = (UserId) other;
        return (JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sVersion, t.sVersion)
                && JceUtil.equals(sCredit, t.sCredit)
                && JceUtil.equals(sAccessToken, t.sAccessToken) && JceUtil
                .equals(vGuid, t.vGuid));
    }

    public int hashCode() {
        // Folds each field into a running value with multiplier 31; with two fields hashing to a
        // and b, the result would be 31*(31+a)+b.
        int ret = 1;
        ret = 31 * ret + JceUtil.hashCode(lUid);
        ret = 31 * ret + JceUtil.hashCode(sVersion);
        ret = 31 * ret + JceUtil.hashCode(sCredit);
        ret = 31 * ret + JceUtil.hashCode(sAccessToken);
        ret = 31 * ret + JceUtil.hashCode(vGuid);
        return ret;
    }

    /**
     * Shared by every UserId. It is built on the first readFrom and is then only handed to read as
     * the array prototype for tag 4.
     */
    static byte cache_vGuid[];

    public void readFrom(JceInputStream _is) {
        lUid = _is.read(lUid, 0, false);
        sVersion = _is.readString(1, false);
        sCredit = _is.readString(2, false);
        sAccessToken = _is.readString(3, false);

        if (null == cache_vGuid) {
            cache_vGuid = new byte[1];
            cache_vGuid[0] = 0;
        }
        vGuid = _is.read(cache_vGuid, 4, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(lUid, 0);
        // A null string is skipped rather than written, so tag 1 is simply absent on the wire.
        if (null != sVersion) {
            _os.write(sVersion, 1);
        }
        if (null != sCredit) {
            _os.write(sCredit, 2);
        }
        if (null != sAccessToken) {
            _os.write(sAccessToken, 3);
        }
        if (null != vGuid) {
            _os.write(vGuid, 4);
        }
    }

    /**
     * Stores the given references as they are, so the caller's vGuid array is shared with this
     * object, not copied.
     */
    public UserId(long lUid, String sVersion, String sCredit,
                  String sAccessToken, byte vGuid[]) {
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sCredit = sCredit;
        this.sAccessToken = sAccessToken;
        this.vGuid = vGuid;
    }

    public String className() {
        return "ZB.UserId";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserId";
    }
}
