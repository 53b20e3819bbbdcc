/*
 * Jce request struct with two longs and an int, written and read under tags 0, 1 and 2 in field
 * order. Both sides must use the same tags for each field. display, equals and hashCode follow
 * that order too. className and fullClassName return the struct's Jce names.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class AdjustHotValReq extends JceStruct implements Cloneable {
    public long lId = 0L;
    public int iOp = 0;
    public long lOpUid = 0L;

    public AdjustHotValReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // All three fields are primitives, so every tag is written on each call with no null
        // checks.
        _os.write(this.lId, 0);

        _os.write(this.iOp, 1);

        _os.write(this.lOpUid, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the current value and false, so all three tags are optional on input.
        this.lId = _is.read(this.lId, 0, false);

        this.iOp = _is.read(this.iOp, 1, false);

        this.lOpUid = _is.read(this.lOpUid, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.display(this.lId, "lId");

        _ds.display(this.iOp, "iOp");

        _ds.display(this.lOpUid, "lOpUid");
    }

    @Override
    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (null == _o) {
            return false;
        }
        // Requires the exact class, so a subclass instance is never equal.
        if (_o.getClass() != AdjustHotValReq.class) {
            return false;
        }

        AdjustHotValReq _t = (AdjustHotValReq) _o;

        // All three fields must match through JceUtil.equals.
        return JceUtil.equals(this.lId, _t.lId) && JceUtil.equals(this.iOp, _t.iOp) && JceUtil.equals(this.lOpUid, _t.lOpUid);
    }

    @Override
    public int hashCode() {
        // Combines lId, iOp and lOpUid with multiplier 31, matching the fields used in equals.
        int _x = 1;
        _x = 31 * _x + JceUtil.hashCode(this.lId);
        _x = 31 * _x + JceUtil.hashCode(this.iOp);
        _x = 31 * _x + JceUtil.hashCode(this.lOpUid);
        return _x;
    }

    @Override
    public Object clone() {
        // Stays null only if super.clone throws CloneNotSupportedException.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public AdjustHotValReq(long lId, int iOp, long lOpUid) {
        this.lId = lId;
        this.iOp = iOp;
        this.lOpUid = lOpUid;
    }

    public String className() {
        return "ZB.AdjustHotValReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AdjustHotValReq";
    }
}
