/*
 * JCE request carrying a type code, a long id, two int codes and a list of strings under tags 0 to
 * 4. Unlike the sibling messages, its defaults are set in the no-argument constructor, and vPic
 * starts as null rather than empty. readFrom relies on a static prototype list, shared by all
 * instances, to read tag 4. writeTo omits that tag whenever vPic is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AuditUserInfoReq extends JceStruct implements Cloneable
{
    /**
     * Prototype handed to the stream when reading tag 4. It is built on the first read with a
     * single empty string, so the stream has a String element to go by.
     */
    static ArrayList<String> cache_vPic;
    public int iType;
    public long lUid;
    public int iFrom;
    public int iOp;
    public ArrayList<String> vPic;

    public AuditUserInfoReq()
    {
        this.iType = 0;

        this.lUid = 0L;

        this.iFrom = 0;

        this.iOp = 0;

        this.vPic = null;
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
        displayer.display(this.iType, "iType");
        displayer.display(this.lUid, "lUid");
        displayer.display(this.iFrom, "iFrom");
        displayer.display(this.iOp, "iOp");
        displayer.display(this.vPic, "vPic");
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (AuditUserInfoReq.class == o.getClass())
            {
                AuditUserInfoReq req = (AuditUserInfoReq)o;
                return (JceUtil.equals(this.iType, req.iType)) && (JceUtil.equals(this.lUid, req.lUid)) && (JceUtil.equals(this.iFrom, req.iFrom)) && (JceUtil.equals(this.iOp, req.iOp)) && (JceUtil.equals(this.vPic, req.vPic));
            }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.vPic) });
    }

    public void readFrom(JceInputStream stream)
    {
        this.iType = stream.read(this.iType, 0, false);
        this.lUid = stream.read(this.lUid, 1, false);
        this.iFrom = stream.read(this.iFrom, 2, false);
        this.iOp = stream.read(this.iOp, 3, false);
        // The prototype is created lazily here, not in a static initializer, and every later
        // readFrom on any instance reuses it.
        if (cache_vPic == null)
        {
            cache_vPic = new ArrayList<String>();
            cache_vPic.add("");
        }
        // The result is cast to a raw ArrayList, so the String element type is not checked at this
        // point.
        this.vPic = ((ArrayList)stream.read(cache_vPic, 4, false));
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(this.iType, 0);
        stream.write(this.lUid, 1);
        stream.write(this.iFrom, 2);
        stream.write(this.iOp, 3);
        // A null list leaves tag 4 out, so a receiver reading that tag as optional sees no vPic at
        // all.
        if (null != this.vPic)
            stream.write(this.vPic, 4);
    }

    public AuditUserInfoReq(int iType, long lUid, int iFrom, int iOp, ArrayList<String> vPic)
    {
        this.iType = iType;
        this.lUid = lUid;
        this.iFrom = iFrom;
        this.iOp = iOp;
        this.vPic = vPic;
    }

    public String className()
    {
        return "ZB.AuditUserInfoReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.AuditUserInfoReq";
    }
}
