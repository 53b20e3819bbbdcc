/*
 * Request carrying an id struct and a uid under JCE tags 0 and 1; its fields and encoding match
 * those of RelationReq. The id goes on the wire only when non-null, and it is decoded through a
 * static UserId template built on the first read and shared by all instances. equals and hashCode
 * use the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveChatSessionReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUid = 0L;


    public RemoveChatSessionReq() {
    }


    /**
     * Returns null in place of throwing when super.clone raises CloneNotSupportedException.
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
        return "ZB.RemoveChatSessionReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveChatSessionReq";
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
        } else if(!RemoveChatSessionReq.class.equals(o.getClass())) {
            // Uses an exact class comparison, so subclasses never compare equal.
            return false;
        } else {
            RemoveChatSessionReq other = (RemoveChatSessionReq)o;
            return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lUid, other.lUid);
        }
    }

    public int hashCode() {
        // Combines the two field hashes as 31*(31+hId)+hUid.
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUid)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        // Both tags are read as optional, so a missing one does not make the decode throw.
        this.tId = (UserId)stream.read((JceStruct)cache_tId, 0, false);
        this.lUid = stream.read(this.lUid, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null id leaves tag 0 out of the output.
        if(null != this.tId) {
            stream.write((JceStruct)this.tId, 0);
        }

        stream.write(this.lUid, 1);
    }


    public RemoveChatSessionReq(UserId tId, long lUid) {
        this.tId = tId;
        this.lUid = lUid;
    }

    static UserId cache_tId;

}
