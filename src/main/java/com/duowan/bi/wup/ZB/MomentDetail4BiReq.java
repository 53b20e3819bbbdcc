/*
 * MomentDetail4BiReq is a request record carrying a UserId, a string id and a starting id as JCE
 * tags 0 to 2. writeTo and readFrom use the same tag order. readFrom reuses one static UserId as
 * the decode template for tag 0 across all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetail4BiReq extends JceStruct implements Cloneable {
    /**
     * Decode template shared by all instances, created on the first readFrom.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sBiId = "";
    public long lBeginId = 0;

    public MomentDetail4BiReq() {
    }

    public MomentDetail4BiReq(UserId tId, String sBiId, long lBeginId) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.lBeginId = lBeginId;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        if (null != this.sBiId) {
            jceOutputStream.write(this.sBiId, 1);
        }
        jceOutputStream.write(this.lBeginId, 2);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sBiId = jceInputStream.readString(1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sBiId, "sBiId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MomentDetail4BiReq.class != obj.getClass()) {
            return false;
        }
        MomentDetail4BiReq momentDetail4BiReq = (MomentDetail4BiReq) obj;
        return JceUtil.equals(this.tId, momentDetail4BiReq.tId) && JceUtil.equals(this.sBiId, momentDetail4BiReq.sBiId) && JceUtil.equals(this.lBeginId, momentDetail4BiReq.lBeginId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.lBeginId)});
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
     * The module-qualified name and the Java path in fullClassName must be kept in step on any
     * rename.
     */
    public String className() {
        return "ZB.MomentDetail4BiReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentDetail4BiReq";
    }
}
