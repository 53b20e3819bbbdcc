/*
 * Request with an id struct and a long id, encoded as JCE tags 0 and 1. The id struct is decoded
 * through a static UserId template made on the first read and shared across instances, and it is
 * written only when non-null. The long is always written. equals and hashCode both depend on
 * exactly these two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveDraftReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lDraftId = 0L;


    public RemoveDraftReq() {
    }


    /**
     * Returns null if super.clone throws CloneNotSupportedException.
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
        return "ZB.RemoveDraftReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveDraftReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
        displayer.display(this.lDraftId, "lDraftId");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RemoveDraftReq.class.equals(o.getClass())) {
            // The classes must match exactly, so subclasses never compare equal.
            return false;
        } else {
            RemoveDraftReq other = (RemoveDraftReq)o;
            return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lDraftId, other.lDraftId);
        }
    }

    public int hashCode() {
        // Computes 31*(31+hId)+hDraft from the two field hashes.
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read((JceStruct)cache_tId, 0, false);
        // Tag 1 is optional; when it is absent, lDraftId keeps its current value.
        this.lDraftId = stream.read(this.lDraftId, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null tId leaves tag 0 out, so only tag 1 is written.
        if(null != this.tId) {
            stream.write((JceStruct)this.tId, 0);
        }

        stream.write(this.lDraftId, 1);
    }


    public RemoveDraftReq(UserId tId, long lDraftId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
    }

    static UserId cache_tId;

}
