/*
 * Wraps a blacklist lookup request: a long user id under tag 0 and a device string under tag 1.
 * writeTo always writes the id but writes the device only when it is non-null. readFrom reads both
 * tags back in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class QueryBlackUserReq extends JceStruct implements Cloneable {
    public long lUid = 0;
    public String sDevice = "";

    public QueryBlackUserReq() {
    }

    public QueryBlackUserReq(long lUid, String sDevice) {
        this.lUid = lUid;
        this.sDevice = sDevice;
    }

    public String className() {
        return "ZB.QueryBlackUserReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.QueryBlackUserReq";
    }

    /**
     * Shallow copy; the fields are a long and an immutable String, so the copy cannot be changed
     * through the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.sDevice, "sDevice");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only an object of exactly this class can be equal.
        if (obj == null || QueryBlackUserReq.class != obj.getClass()) {
            return false;
        }
        QueryBlackUserReq queryBlackUserReq = (QueryBlackUserReq) obj;
        return JceUtil.equals(this.lUid, queryBlackUserReq.lUid) && JceUtil.equals(this.sDevice, queryBlackUserReq.sDevice);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sDevice)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        // If tag 0 is absent, lUid keeps the value passed in, which is 0 for a new object.
        this.lUid = jceInputStream.read(this.lUid, 0, false);
        this.sDevice = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Primitives are always written, so tag 0 appears even when lUid is 0.
        jceOutputStream.write(this.lUid, 0);
        String device = this.sDevice;
        if (device != null) {
            jceOutputStream.write(device, 1);
        }
    }
}
