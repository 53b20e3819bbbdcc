/*
 * Encodes a VIP-info change request: a user id struct at tag 0, two int times at tags 1 and 2, and
 * a long time at tag 3. On output only the user id can be left out; the three numbers are always
 * written, so a request built with the no-arg constructor sends zeros. readFrom decodes the same
 * tags, and equals, hashCode and display walk the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModVipInfoReq extends JceStruct implements Cloneable {
    /**
     * Template shared by all instances, created by the first readFrom and reused after that.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iBeginTime = 0;
    public int iEndTime = 0;
    public long lEndTime = 0;

    public ModVipInfoReq() {
    }

    public ModVipInfoReq(UserId userId, int beginTime, int endTime, long endTimeLong) {
        this.tId = userId;
        this.iBeginTime = beginTime;
        this.iEndTime = endTime;
        this.lEndTime = endTimeLong;
    }

    public String className() {
        return "ZB.ModVipInfoReq";
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Null comes back only when the superclass clone throws, because the exception is
        // swallowed.
        return obj;
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iBeginTime, "iBeginTime");
        jceDisplayer.display(this.iEndTime, "iEndTime");
        jceDisplayer.display(this.lEndTime, "lEndTime");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ModVipInfoReq.class != obj.getClass()) {
            return false;
        }
        ModVipInfoReq modVipInfoReq = (ModVipInfoReq) obj;
        return JceUtil.equals(this.tId, modVipInfoReq.tId) && JceUtil.equals(this.iBeginTime, modVipInfoReq.iBeginTime) && JceUtil.equals(this.iEndTime, modVipInfoReq.iEndTime) && JceUtil.equals(this.lEndTime, modVipInfoReq.lEndTime);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModVipInfoReq";
    }

    public int hashCode() {
        // JceUtil.hashCode reduces the long lEndTime to one int, so it enters Arrays.hashCode as a
        // single element like the other three fields.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBeginTime), JceUtil.hashCode(this.iEndTime), JceUtil.hashCode(this.lEndTime)});
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Each primitive read passes the field's current value, which the stream gives back when
        // that tag is missing; on a fresh instance that value is 0.
        this.iBeginTime = jceInputStream.read(this.iBeginTime, 1, false);
        this.iEndTime = jceInputStream.read(this.iEndTime, 2, false);
        this.lEndTime = jceInputStream.read(this.lEndTime, 3, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        // Only tId may be absent from the output; the two ints and the long below are written
        // every time, zeros included.
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        jceOutputStream.write(this.iBeginTime, 1);
        jceOutputStream.write(this.iEndTime, 2);
        jceOutputStream.write(this.lEndTime, 3);
    }
}
