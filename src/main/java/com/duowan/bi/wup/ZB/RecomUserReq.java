/*
 * Carries a user id and an integer bar id as a JCE struct, encoded under tags 0 and 1. writeTo and
 * readFrom must use the same tag numbers, and readFrom decodes the user id through a shared
 * prototype kept in a static field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RecomUserReq extends JceStruct implements Cloneable {
    /**
     * Prototype shared by all instances. readFrom creates it on first use and passes it to the
     * stream so the stream knows which struct type to decode at tag 0.
     */
    static UserId cache_tId = null;
    public UserId tId = null;
    public int iBarId = 0;

    public RecomUserReq() {
    }

    public RecomUserReq(UserId tId, int iBarId) {
        this.tId = tId;
        this.iBarId = iBarId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecomUserReq.class != obj.getClass()) {
            return false;
        }
        RecomUserReq recomUserReq = (RecomUserReq) obj;
        return JceUtil.equals(this.tId, recomUserReq.tId) && JceUtil.equals(this.iBarId, recomUserReq.iBarId);
    }

    public int hashCode() {
        // Arrays.hashCode folds the field hashes as 31*(31+h0)+h1, so field hashes 0 and 5 would
        // give 966, and swapping the order would change the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBarId)});
    }

    public Object clone() {
        try {
            // Object.clone copies references only, so the copy shares the same UserId object as
            // the original.
            return (RecomUserReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iBarId, "iBarId");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.iBarId = jceInputStream.read(this.iBarId, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.iBarId, 1);
    }

    public String className() {
        return "ZB.RecomUserReq";
    }

    public String fullClassName() {
        return RecomUserReq.class.getCanonicalName();
    }
}
