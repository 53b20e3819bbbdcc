/*
 * Carries a single UserId, tId, as a JCE struct. writeTo puts it under tag 0 when it is not null,
 * and readFrom takes it back from tag 0, so the two methods must keep the same tag for encoded
 * data to round-trip. equals and hashCode both look at tId alone, which keeps them consistent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BannerReq extends JceStruct implements Cloneable
{
    /**
     * Created on the first readFrom and then shared by every BannerReq. It is handed to the
     * stream's read as the template for the struct at tag 0, while the decoded result goes into
     * tId.
     */
    static UserId cache_tId;

    public BannerReq()
    {
        this.tId = null;
    }

    public UserId tId = null;

    public BannerReq(UserId tId)
    {
        this.tId = tId;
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
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(null == o || BannerReq.class != o.getClass())
        {
            return false;
        }
        BannerReq t = (BannerReq) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.tId, t.tId)))
        );
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.tId)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        if(null == cache_tId)
        {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        if(null != this.tId)
        {
            _os.write(this.tId, 0);
        }
    }

    public String className()
    {
        return "ZB.BannerReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BannerReq";
    }

}
