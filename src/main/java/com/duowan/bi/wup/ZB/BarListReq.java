/*
 * Request struct that pairs a UserId, tId, at tag 0 with an int, iFrom, at tag 1. writeTo drops
 * tId when it is null but always writes iFrom. readFrom decodes both tags in the same order,
 * building a shared UserId prototype on first use. equals and hashCode cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BarListReq extends JceStruct implements Cloneable
{
    /**
     * Shared by every BarListReq after the first readFrom, and used only as the template for tag
     * 0.
     */
    static UserId cache_tId;

    public BarListReq()
    {
    }

    public UserId tId = null;

    public int iFrom = 0;

    public BarListReq(UserId tId, int iFrom)
    {
        this.tId = tId;
        this.iFrom = iFrom;
    }

    /**
     * This method is cloneable, if error occurs, return null.
     */
    public java.lang.Object clone()
    {
        java.lang.Object o = null;

        try
        {
            o = super.clone();
        }
        catch(java.lang.CloneNotSupportedException e)
        {
        }

        return o;
    }

    public void display(java.lang.StringBuilder _os, int _level)
    {
        com.duowan.taf.jce.JceDisplayer _ds = new com.duowan.taf.jce.JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iFrom, "iFrom");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(null == o || BarListReq.class != o.getClass())
        {
            return false;
        }
        BarListReq t = (BarListReq) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.tId, t.tId)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iFrom, t.iFrom)))
        );
    }

    public int hashCode()
    {
        // For field hashes h0 and h1 the result is 31*(31+h0)+h1.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.tId),
                com.duowan.taf.jce.JceUtil.hashCode(this.iFrom)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        if(null == cache_tId)
        {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // iFrom's current value is passed as the default for the optional tag 1.
        this.iFrom = _is.read(this.iFrom, 1, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        if(null != this.tId)
        {
            _os.write(this.tId, 0);
        }
        // Written even when zero, since a primitive has no null to test.
        _os.write(this.iFrom, 1);
    }

    public String className()
    {
        return "ZB.BarListReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BarListReq";
    }

}
