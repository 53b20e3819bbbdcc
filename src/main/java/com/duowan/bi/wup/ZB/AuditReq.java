/*
 * Six-field JCE message combining a type code, two long ids, two int codes and a string. writeTo
 * and readFrom use tags 0 to 5 in declaration order and must stay matched. sBiId is the only field
 * that can be left off the wire, because writeTo skips it when null. equals, hashCode and display
 * walk the same six fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditReq extends JceStruct implements Cloneable
{
    public int iType = 0;

    public long lMomId = 0L;

    public long lComId = 0L;

    public int iFrom = 0;

    public int iOp = 0;

    public String sBiId = "";

    public AuditReq()
    {
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return o;
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(iType, "iType");
        displayer.display(lMomId, "lMomId");
        displayer.display(lComId, "lComId");
        displayer.display(iFrom, "iFrom");
        displayer.display(iOp, "iOp");
        displayer.display(sBiId, "sBiId");
    }

    /**
     * sBiId is compared alongside the numeric fields, so two instances with identical ids and
     * codes but different strings are unequal.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (AuditReq.class == o.getClass())
            {
                AuditReq req = (AuditReq)o;
                return (JceUtil.equals(iType, req.iType)) && (JceUtil.equals(lMomId, req.lMomId)) && (JceUtil.equals(lComId, req.lComId)) && (JceUtil.equals(iFrom, req.iFrom)) && (JceUtil.equals(iOp, req.iOp)) && (JceUtil.equals(sBiId, req.sBiId));
            }
        return false;
    }

    /**
     * Arrays.hashCode folds the six per-field hashes with its 31 multiplier, so instances that are
     * equal under equals produce the same value.
     */
    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(iType), JceUtil.hashCode(lMomId), JceUtil.hashCode(lComId), JceUtil.hashCode(iFrom), JceUtil.hashCode(iOp), JceUtil.hashCode(sBiId) });
    }

    public void readFrom(JceInputStream stream)
    {
        iType = stream.read(iType, 0, false);
        lMomId = stream.read(lMomId, 1, false);
        lComId = stream.read(lComId, 2, false);
        iFrom = stream.read(iFrom, 3, false);
        iOp = stream.read(iOp, 4, false);
        // Unlike the numeric reads, no prior value is passed here, so what sBiId becomes when tag
        // 5 is missing is decided by the stream alone.
        sBiId = stream.readString(5, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(iType, 0);
        stream.write(lMomId, 1);
        stream.write(lComId, 2);
        stream.write(iFrom, 3);
        stream.write(iOp, 4);
        // A null sBiId leaves tag 5 out of the output instead of writing it.
        if (null != sBiId)
            stream.write(sBiId, 5);
    }

    public AuditReq(int iType, long lMomId, long lComId, int iFrom, int iOp, String sBiId)
    {
        this.iType = iType;
        this.lMomId = lMomId;
        this.lComId = lComId;
        this.iFrom = iFrom;
        this.iOp = iOp;
        this.sBiId = sBiId;
    }

    public String className()
    {
        return "ZB.AuditReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.AuditReq";
    }
}
