/*
 * Holds a user id, a long begin id and a string guid as a JCE struct on tags 0, 1 and 2. readFrom
 * decodes the user id through a static prototype created on first use and shared by all instances.
 * writeTo writes the long every time and the two references only when they are non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RecommendListReq extends JceStruct implements Cloneable {
    /**
     * Prototype only: it is passed to the stream so the stream knows tag 0 holds a struct of this
     * type.
     */
    static UserId cache_tId = null;
    public UserId tId = null;
    public long lBeginId = 0;
    public String sOldGuid = "";

    public RecommendListReq() {
    }

    public RecommendListReq(UserId tId, long lBeginId, String sOldGuid) {
        this.tId = tId;
        this.lBeginId = lBeginId;
        this.sOldGuid = sOldGuid;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecommendListReq.class != obj.getClass()) {
            return false;
        }
        RecommendListReq recommendListReq = (RecommendListReq) obj;
        return JceUtil.equals(this.tId, recommendListReq.tId) && JceUtil.equals(this.lBeginId, recommendListReq.lBeginId) && JceUtil.equals(this.sOldGuid, recommendListReq.sOldGuid);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.sOldGuid)});
    }

    public Object clone() {
        try {
            // The copy shares the same UserId object with this one.
            return (RecommendListReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
        jceDisplayer.display(this.sOldGuid, "sOldGuid");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // The current lBeginId is passed as the fallback, so when tag 1 is absent the field keeps
        // its value, which is 0 for a fresh object.
        this.lBeginId = jceInputStream.read(this.lBeginId, 1, false);
        this.sOldGuid = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        // A primitive long cannot be null, so tag 1 is always present in the output, even when it
        // is 0.
        jceOutputStream.write(this.lBeginId, 1);
        if (this.sOldGuid != null) {
            jceOutputStream.write(this.sOldGuid, 2);
        }
    }

    public String className() {
        return "ZB.RecommendListReq";
    }

    public String fullClassName() {
        return RecommendListReq.class.getCanonicalName();
    }
}
