/*
 * One-string JCE reply whose only field, sMsg, travels under tag 0. A null sMsg is simply not
 * written, and readFrom treats the tag as optional.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditUserInfoRsp extends JceStruct implements Cloneable
{
    public String sMsg = "";

    public AuditUserInfoRsp()
    {
    }

    /**
     * Null comes back only if super.clone throws CloneNotSupportedException.
     */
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
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (AuditUserInfoRsp.class == o.getClass())
            {
                AuditUserInfoRsp rsp = (AuditUserInfoRsp)o;
                return JceUtil.equals(sMsg, rsp.sMsg);
            }
        return false;
    }

    /**
     * Wrapping the single hash in an array gives 31 + hash(sMsg), so the result differs from the
     * field's own hash by a constant 31.
     */
    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(sMsg) });
    }

    public void readFrom(JceInputStream stream)
    {
        sMsg = stream.readString(0, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        if (null != sMsg)
            stream.write(sMsg, 0);
    }

    /**
     * Stores the argument as given, including null, which writeTo later skips.
     */
    public AuditUserInfoRsp(String sMsg)
    {
        this.sMsg = sMsg;
    }

    public String className()
    {
        return "ZB.AuditUserInfoRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.AuditUserInfoRsp";
    }
}
