/*
 * MomentListReq is a request record holding a UserId, a type code, a starting id and a user id as
 * JCE tags 0 to 3, written and read in that order. readFrom shares one static UserId template
 * across all instances to decode tag 0. display, equals and hashCode cover the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentListReq extends JceStruct implements Cloneable {
    /**
     * Decode template created on the first readFrom and shared class-wide.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iType = 0;
    public long lBeginId = 0;
    public long lUid = 0;

    public MomentListReq() {
    }

    /**
     * Stores the arguments as given; a null tId is allowed and makes writeTo skip tag 0.
     */
    public MomentListReq(UserId tId, int iType, long lBeginId, long lUid) {
        this.tId = tId;
        this.iType = iType;
        this.lBeginId = lBeginId;
        this.lUid = lUid;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.iType, 1);
        jceOutputStream.write(this.lBeginId, 2);
        jceOutputStream.write(this.lUid, 3);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.iType = jceInputStream.read(this.iType, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
        this.lUid = jceInputStream.read(this.lUid, 3, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.lBeginId, "lBeginId");
        jceDisplayer.display(this.lUid, "lUid");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MomentListReq.class != obj.getClass()) {
            return false;
        }
        MomentListReq momentListReq = (MomentListReq) obj;
        return JceUtil.equals(this.tId, momentListReq.tId) && JceUtil.equals(this.iType, momentListReq.iType) && JceUtil.equals(this.lBeginId, momentListReq.lBeginId) && JceUtil.equals(this.lUid, momentListReq.lUid);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.lUid)});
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
     * Module-qualified name, kept alongside the Java path in fullClassName; both need editing on a
     * rename.
     */
    public String className() {
        return "ZB.MomentListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentListReq";
    }
}
