/*
 * Request payload with an id struct, a type, a count, a begin id and a uid, serialized under tags
 * 0 through 4 in the JCE format. writeTo and readFrom must keep the same tag for each field, since
 * the stream matches values by tag. The id is omitted when null, while the four numeric fields are
 * always written. equals and hashCode compare all five fields, and a static id template shared by
 * all instances is built lazily on the first decode.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationListReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public int iType = 0;
    public int iCount = 0;
    public long lBeginId = 0L;
    public long lUid = 0L;


    public RelationListReq() {
    }


    /**
     * Falls back to null when super.clone throws CloneNotSupportedException, so callers must check
     * the result.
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
        return "ZB.RelationListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationListReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
        displayer.display(this.iType, "iType");
        displayer.display(this.iCount, "iCount");
        displayer.display(this.lBeginId, "lBeginId");
        displayer.display(this.lUid, "lUid");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RelationListReq.class.equals(o.getClass())) {
            return false;
        } else {
            RelationListReq other = (RelationListReq)o;
            return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.iType, other.iType) && JceUtil.equals(this.iCount, other.iCount) && JceUtil.equals(this.lBeginId, other.lBeginId) && JceUtil.equals(this.lUid, other.lUid);
        }
    }

    public int hashCode() {
        // The five field hashes go in the same order as the equals checks. Both methods use the
        // same fields, so equal requests hash alike.
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iCount), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.lUid)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Built only on the first decode by any instance and reused afterwards.
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read((JceStruct)cache_tId, 0, false);
        // Each numeric read passes the current value, which the stream returns when the optional
        // tag is absent, so a fresh object keeps 0.
        this.iType = stream.read(this.iType, 1, false);
        this.iCount = stream.read(this.iCount, 2, false);
        this.lBeginId = stream.read(this.lBeginId, 3, false);
        this.lUid = stream.read(this.lUid, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Skipping a null id keeps tag 0 off the wire.
        if(null != this.tId) {
            stream.write((JceStruct)this.tId, 0);
        }

        stream.write(this.iType, 1);
        stream.write(this.iCount, 2);
        stream.write(this.lBeginId, 3);
        stream.write(this.lUid, 4);
    }

    public RelationListReq(UserId tId, int iType, int iCount, long lBeginId, long lUid) {
        this.tId = tId;
        this.iType = iType;
        this.iCount = iCount;
        this.lBeginId = lBeginId;
        this.lUid = lUid;
    }

    static UserId cache_tId;

}
