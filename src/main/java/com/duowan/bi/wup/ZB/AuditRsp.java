/*
 * Two-field JCE reply holding a string at tag 0 and a long id at tag 1. writeTo and readFrom use
 * these tags in the same order, and equals and hashCode compare and hash both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditRsp extends JceStruct implements Cloneable
{
    public String sMsg = "";

    public long lMomId = 0L;

    public AuditRsp()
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
        displayer.display(sMsg, "sMsg");
        displayer.display(lMomId, "lMomId");
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (AuditRsp.class == o.getClass())
            {
                AuditRsp rsp = (AuditRsp)o;
                return (JceUtil.equals(sMsg, rsp.sMsg)) && (JceUtil.equals(lMomId, rsp.lMomId));
            }
        return false;
    }

    /**
     * With Arrays.hashCode the result is 961 + 31 * hash(sMsg) + hash(lMomId), so swapping the
     * order of the array entries changes the hash.
     */
    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(sMsg), JceUtil.hashCode(lMomId) });
    }

    public void readFrom(JceInputStream stream)
    {
        sMsg = stream.readString(0, false);
        lMomId = stream.read(lMomId, 1, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // Skipping a null sMsg means the reply can carry only tag 1. readFrom reads tag 0 as
        // optional, so that still parses.
        if (null != sMsg)
            stream.write(sMsg, 0);
        stream.write(lMomId, 1);
    }

    public AuditRsp(String sMsg, long lMomId)
    {
        this.sMsg = sMsg;
        this.lMomId = lMomId;
    }

    public String className()
    {
        return "ZB.AuditRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.AuditRsp";
    }
}
