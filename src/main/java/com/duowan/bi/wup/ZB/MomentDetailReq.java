/*
 * MomentDetailReq is a request record for one post. It pairs a UserId with a post id, a starting
 * id, a source code and a string id under JCE tags 0 to 4. writeTo and readFrom walk the tags in
 * the same order. readFrom builds a static UserId template once and shares it across all instances
 * to decode tag 0. display, equals and hashCode cover the same five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetailReq extends JceStruct implements Cloneable {
    /**
     * Created lazily on the first readFrom and shared by the whole class, not held per instance.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0;
    public long lBeginId = 0;
    public int iMomSrc = 0;
    public String sBiId = "";

    public MomentDetailReq() {
    }

    public MomentDetailReq(UserId tId, long lMomId, long lBeginId, int iMomSrc, String sBiId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lBeginId = lBeginId;
        this.iMomSrc = iMomSrc;
        this.sBiId = sBiId;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.lBeginId, 2);
        jceOutputStream.write(this.iMomSrc, 3);
        if (null != this.sBiId) {
            jceOutputStream.write(this.sBiId, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
        this.iMomSrc = jceInputStream.read(this.iMomSrc, 3, false);
        this.sBiId = jceInputStream.readString(4, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
        jceDisplayer.display(this.iMomSrc, "iMomSrc");
        jceDisplayer.display(this.sBiId, "sBiId");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MomentDetailReq.class != obj.getClass()) {
            return false;
        }
        MomentDetailReq momentDetailReq = (MomentDetailReq) obj;
        return JceUtil.equals(this.tId, momentDetailReq.tId) && JceUtil.equals(this.lMomId, momentDetailReq.lMomId) && JceUtil.equals(this.lBeginId, momentDetailReq.lBeginId) && JceUtil.equals(this.iMomSrc, momentDetailReq.iMomSrc) && JceUtil.equals(this.sBiId, momentDetailReq.sBiId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.iMomSrc), JceUtil.hashCode(this.sBiId)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Module-qualified name; fullClassName gives the Java path, and both must change together.
     */
    public String className() {
        return "ZB.MomentDetailReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentDetailReq";
    }
}
