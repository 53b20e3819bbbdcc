/*
 * Request carrying an id struct and a uid, encoded in the JCE tagged format under tags 0 and 1.
 * The id is written only when non-null, and it is read back through a static UserId template
 * created on the first decode. The uid is always written. equals and hashCode both use exactly
 * these two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUid = 0L;


    public RelationReq() {
    }


    /**
     * Yields null rather than throwing if super.clone raises CloneNotSupportedException.
     */
    public Object clone() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return result;
    }

    public String className() {
        return "ZB.RelationReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
        displayer.display(this.lUid, "lUid");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RelationReq.class.equals(o.getClass())) {
            // Only an object of exactly this class can be equal.
            return false;
        } else {
            RelationReq other = (RelationReq)o;
            return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lUid, other.lUid);
        }
    }

    public int hashCode() {
        // Gives 31*(31+hId)+hUid from the two field hashes, matching the fields that equals
        // compares.
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUid)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read((JceStruct)cache_tId, 0, false);
        // Tag 1 is optional, so an absent uid leaves the field at its current value.
        this.lUid = stream.read(this.lUid, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // When tId is null, nothing is written for tag 0.
        if(null != this.tId) {
            stream.write((JceStruct)this.tId, 0);
        }

        stream.write(this.lUid, 1);
    }


    public RelationReq(UserId tId, long lUid) {
        this.tId = tId;
        this.lUid = lUid;
    }

    static UserId cache_tId;

}
