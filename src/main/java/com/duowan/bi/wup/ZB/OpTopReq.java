/*
 * Carries one top/untop operation as four numeric fields, lId, iOp, iDuration and lOpUid, at JCE
 * tags 0 to 3. Every field is a primitive, so writeTo writes all four unconditionally. For the
 * same reason readFrom needs no prototype caches, and clone gives a fully independent copy.
 * equals, hashCode and display cover the same four fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OpTopReq extends JceStruct implements Cloneable {
    public long lId = 0L;

    /**
     * Written as given; nothing in this class checks that the value is 0 or 1.
     */
    public int iOp = 0;                                               //1上置顶 0下置顶

    public int iDuration = 0;

    public long lOpUid = 0L;

    public OpTopReq() {
    }

    @Override
    public Object clone()
    {
        // All fields are primitives, so the shallow copy from Object.clone is fully independent of
        // the original.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int l)
    {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(this.lId, "lId");
        _ds.display(this.iOp, "iOp");
        _ds.display(this.iDuration, "iDuration");
        _ds.display(this.lOpUid, "lOpUid");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so subclasses never compare equal.
        if (null == o || o.getClass() != OpTopReq.class) {
            return false;
        }
        OpTopReq t = (OpTopReq) o;
        return (JceUtil.equals(this.lId, t.lId)) && (JceUtil.equals(this.iOp, t.iOp))
                && (JceUtil.equals(this.iDuration, t.iDuration)) && (JceUtil.equals(this.lOpUid, t.lOpUid));
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.iOp),
                JceUtil.hashCode(this.iDuration),
                JceUtil.hashCode(this.lOpUid)});
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Absent tags keep the current values; reading into new OpTopReq(5, 1, 60, 9) from a
        // stream with only tag 1 changes iOp alone.
        this.lId = _is.read(this.lId, 0, false);
        this.iOp = _is.read(this.iOp, 1, false);
        this.iDuration = _is.read(this.iDuration, 2, false);
        this.lOpUid = _is.read(this.lOpUid, 3, false);

    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Tag order must mirror readFrom; zero values are still written.
        _os.write(this.lId, 0);
        _os.write(this.iOp, 1);
        _os.write(this.iDuration, 2);
        _os.write(this.lOpUid, 3);
    }


    /**
     * Stores all four values as given, with no range checks.
     */
    public OpTopReq(long lId, int iOp, int iDuration, long lOpUid) {
        this.lId = lId;
        this.iOp = iOp;
        this.iDuration = iDuration;
        this.lOpUid = lOpUid;
    }

    public String className()
    {
        return "ZB.OpTopReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.OpTopReq";
    }
}
