/*
 * Carries a request made of a UserId, a starting id, an int type and a string under JCE tags 0 to
 * 3. writeTo and readFrom walk the tags in the same order: the two primitives are written or read
 * every time, and the object fields only when present. equals, hashCode and display use all four
 * fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NewsListReq extends JceStruct implements Cloneable {
    /**
     * UserId template for tag 0, created on the first readFrom and reused by all instances.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lBeginId = 0L;
    public int iType = 0;
    public String sOldGuid = "";

    public NewsListReq() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.lBeginId, "lBeginId");
        displayer.display(this.iType, "iType");
        displayer.display(this.sOldGuid, "sOldGuid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && NewsListReq.class == o.getClass()) {
            NewsListReq req = (NewsListReq) o;
            return JceUtil.equals(this.tId, req.tId) && JceUtil.equals(this.lBeginId, req.lBeginId) && JceUtil.equals(this.iType, req.iType) && JceUtil.equals(this.sOldGuid, req.sOldGuid);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Four-slot hash: 923521 + 29791*h0 + 961*h1 + 31*h2 + h3, with h0 to h3 the field hashes
        // in tag order.
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.lBeginId);
        hashes[2] = JceUtil.hashCode(this.iType);
        hashes[3] = JceUtil.hashCode(this.sOldGuid);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId) stream.read(cache_tId, 0, false);
        // Here lBeginId is tag 1 and iType is tag 2, the reverse of MusicListReq. The tags, not
        // the field names, decide the wire layout.
        this.lBeginId = stream.read(this.lBeginId, 1, false);
        this.iType = stream.read(this.iType, 2, false);
        // sOldGuid is read as an optional string, and unlike the primitive reads above, no default
        // is passed.
        this.sOldGuid = stream.readString(3, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }

        stream.write(this.lBeginId, 1);
        stream.write(this.iType, 2);
        // A null sOldGuid is skipped, leaving tag 3 absent; the empty-string default is still
        // written.
        if (null != this.sOldGuid) {
            stream.write(this.sOldGuid, 3);
        }

    }

    public NewsListReq(UserId tId, long lBeginId, int iType, String sOldGuid) {
        this.tId = tId;
        this.lBeginId = lBeginId;
        this.iType = iType;
        this.sOldGuid = sOldGuid;
    }

    public String className() {
        return "ZB.NewsListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NewsListReq";
    }
}
