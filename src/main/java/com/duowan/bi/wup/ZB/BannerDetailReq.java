/*
 * JCE request pairing a nested UserId at tag 0 with an int tab id at tag 1. readFrom decodes the
 * UserId through a static prototype that is created on first use and shared by all instances.
 * writeTo leaves tag 0 out when tId is null, which is the state the no-argument constructor sets.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BannerDetailReq extends JceStruct implements Cloneable
{
    /**
     * Prototype handed to the stream for tag 0 and created lazily in readFrom.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iTabId;

    public BannerDetailReq()
    {
        this.tId = null;

        this.iTabId = 0;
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
        displayer.display(this.tId, "tId");
        displayer.display(this.iTabId, "iTabId");
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (BannerDetailReq.class == o.getClass())
            {
                BannerDetailReq req = (BannerDetailReq)o;
                return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.iTabId, req.iTabId));
            }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iTabId) });
    }

    public void readFrom(JceInputStream stream)
    {
        // It must exist before the read below, because the stream is given cache_tId as the struct
        // to decode against.
        if (cache_tId == null)
            cache_tId = new UserId();
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        this.iTabId = stream.read(this.iTabId, 1, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        if (null != this.tId)
            stream.write(this.tId, 0);
        // iTabId is written even when it is 0, so tag 1 is present in every encoded request.
        stream.write(this.iTabId, 1);
    }

    public BannerDetailReq(UserId tId, int iTabId)
    {
        this.tId = tId;
        this.iTabId = iTabId;
    }

    public String className()
    {
        return "ZB.BannerDetailReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BannerDetailReq";
    }
}
