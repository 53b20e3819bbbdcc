/*
 * Carries a request to remove one moment as four JCE-tagged fields: the caller tId at tag 0,
 * lMomId at 1, iMomSrc at 2 and sBiId at 3. writeTo and readFrom walk the fields in that tag
 * order, and display, equals and hashCode follow it too. The declaration order of the fields below
 * has no effect on the wire, because only the tags fix each field's place.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveMomentReq extends JceStruct implements Cloneable {
    /**
     * Shared empty UserId, built on the first readFrom and passed to the stream as the type
     * template for tag 0; every instance reuses it.
     */
    static UserId cache_tId;
    public String sBiId = "";
    public UserId tId = null;
    public int iMomSrc = 0;
    public long lMomId = 0;

    public Object clone() {
        try {
            // Object.clone gives a shallow copy, so the clone shares the same tId object with this
            // one.
            return (RemoveMomentReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.iMomSrc, "iMomSrc");
        jceDisplayer.display(this.sBiId, "sBiId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RemoveMomentReq.class != obj.getClass()) {
            return false;
        }
        RemoveMomentReq removeMomentReq = (RemoveMomentReq) obj;
        if (JceUtil.equals(this.tId, removeMomentReq.tId) && JceUtil.equals(this.lMomId, removeMomentReq.lMomId) && JceUtil.equals(this.iMomSrc, removeMomentReq.iMomSrc) && JceUtil.equals(this.sBiId, removeMomentReq.sBiId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.iMomSrc), JceUtil.hashCode(this.sBiId)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Passing the current value as the default means an absent optional tag leaves lMomId
        // unchanged, for example 0 on a freshly built object.
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.iMomSrc = jceInputStream.read(this.iMomSrc, 2, false);
        this.sBiId = jceInputStream.readString(3, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Null object fields are skipped rather than written, while the two numbers are always
        // written even when they are 0.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.iMomSrc, 2);
        if (this.sBiId != null) {
            jceOutputStream.write(this.sBiId, 3);
        }
    }

    public RemoveMomentReq(UserId tId, long lMomId, int iMomSrc, String sBiId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.iMomSrc = iMomSrc;
        this.sBiId = sBiId;
    }

    public RemoveMomentReq() {
    }

    public String className() {
        return "ZB.RemoveMomentReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveMomentReq";
    }
}
