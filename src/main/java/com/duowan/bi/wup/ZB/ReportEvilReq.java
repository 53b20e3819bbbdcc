/*
 * Carries a UserId, two ints and two longs, serialized as JCE tags 0 through 4 in field order.
 * writeTo and readFrom must use the same tag per field, and reordering either side mismatches
 * values with peers. Only tId can be absent on write, since the primitive fields are always
 * written, even when zero.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEvilReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    // 理由
    public int iReason = 0;

    public int iType = 0;

    public long lId = 0;

    public long lExId = 0;

    public ReportEvilReq() {
    }

    public ReportEvilReq(com.duowan.bi.wup.ZB.UserId tId, int iReason, int iType, long lId, long lExId) {
        this.tId = tId;
        this.iReason = iReason;
        this.iType = iType;
        this.lId = lId;
        this.lExId = lExId;
    }

    public String className() {
        return "ZB.ReportEvilReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportEvilReq";
    }

    /**
     * Static and lazily created by the first readFrom; every later decode reuses the same
     * prototype object for tag 0.
     */
    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iReason, 1);
        _os.write(iType, 2);
        _os.write(lId, 3);
        _os.write(lExId, 4);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        // Passing the current field value picks the int overload of read and supplies the value
        // kept when tag 1 is missing; on a fresh object that is 0.
        this.iReason = _is.read(iReason, 1, false);

        this.iType = _is.read(iType, 2, false);

        // lId and lExId are read with the long overload, matching the long writes at tags 3 and 4.
        this.lId = _is.read(lId, 3, false);

        this.lExId = _is.read(lExId, 4, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iReason, "iReason");
        _ds.display(iType, "iType");
        _ds.display(lId, "lId");
        _ds.display(lExId, "lExId");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || !(ReportEvilReq.class == _o.getClass())) return false;

        ReportEvilReq o = (ReportEvilReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(iReason, o.iReason)) return false;
        if (!JceUtil.equals(iType, o.iType)) return false;
        if (!JceUtil.equals(lId, o.lId)) return false;
        if (!JceUtil.equals(lExId, o.lExId)) return false;

        return true;
    }

    /**
     * Hashes the same five fields that equals compares, so equal requests hash alike;
     * Arrays.hashCode combines them as 31 times the running hash plus each element, starting from
     * 1.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iReason),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(lId),
                JceUtil.hashCode(lExId)
        });
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

}
