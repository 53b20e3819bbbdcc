/*
 * Request struct carrying a user id, a moment id and a begin id as JCE tags 0, 1 and 2. writeTo
 * and readFrom pair each field with the same tag, and equals and hashCode use the same three
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorDetailReq extends JceStruct implements Cloneable {
    /**
     * It is shared across all instances; readFrom creates it on first use and passes the same
     * object to the stream on every read.
     */
    static UserId cache_tId;
    public long lBeginId = 0;
    public long lMomId = 0;
    public UserId tId = null;

    public FavorDetailReq() {
    }

    public FavorDetailReq(UserId tId2, long lMomId2, long lBeginId2) {
        this.tId = tId2;
        this.lMomId = lMomId2;
        this.lBeginId = lBeginId2;
    }

    /**
     * tId defaults to null and is skipped when unset, while both longs are always written, even
     * when they are zero.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }

        stream.write(this.lMomId, 1);
        stream.write(this.lBeginId, 2);
    }

    public void readFrom(JceInputStream stream) {
        // prototype instance that tells the stream which struct type to read
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // The cast relies on the stream returning a UserId for tag 0, and all three tags are read
        // with the required flag false.
        this.tId = (UserId)stream.read(cache_tId, 0, false);
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.lBeginId = stream.read(this.lBeginId, 2, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.lBeginId, "lBeginId");
    }

    public Object clone() {
        Object copy = null;

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return copy;
        }
    }

    /**
     * The exact class is checked first, then tId, lMomId and lBeginId are compared in order,
     * stopping at the first mismatch.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (FavorDetailReq.class != other.getClass()) {
            return false;
        } else {
            FavorDetailReq req = (FavorDetailReq)other;
            return !JceUtil.equals(this.tId, req.tId)?false:(!JceUtil.equals(this.lMomId, req.lMomId)?false:JceUtil.equals(this.lBeginId, req.lBeginId));
        }
    }

    /**
     * It hashes the same fields that equals compares, so equal requests get equal hash codes.
     */
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lBeginId)};
        return Arrays.hashCode(hashes);
    }

    public String className() {
        return "ZB.FavorDetailReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorDetailReq";
    }
}
