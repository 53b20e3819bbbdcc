/*
 * JCE record of a banner entry under tags 0 to 8: two int ids, a title, start and stop strings, a
 * weight, a disable flag, a nested Banner and an os string. writeTo writes the four ints every
 * time, and each string or the nested Banner only when it is non-null. readFrom reads all nine
 * tags as optional and decodes tag 7 through a static Banner prototype shared across instances.
 * equals and hashCode combine all nine fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BannerDetail extends JceStruct implements Cloneable
{
    /**
     * Prototype passed to the stream when decoding tag 7. It is created on the first readFrom and
     * then reused by all instances.
     */
    static Banner cache_tBanner;

    public int iId = 0;

    public int iTagId = 0;

    public String sTitle = "";

    public String sStartTime = "";

    public String sStopTime = "";

    public int weight = 0;

    public int iDisable = 0;

    /**
     * Null by default, so a freshly constructed detail writes no tag 7 unless a Banner is
     * assigned.
     */
    public Banner tBanner = null;

    public String osversion = "";

    public BannerDetail()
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
        displayer.display(iId, "iId");
        displayer.display(iTagId, "iTagId");
        displayer.display(sTitle, "sTitle");
        displayer.display(sStartTime, "sStartTime");
        displayer.display(sStopTime, "sStopTime");
        displayer.display(weight, "weight");
        displayer.display(iDisable, "iDisable");
        displayer.display(tBanner, "tBanner");
        displayer.display(osversion, "osversion");
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (BannerDetail.class == o.getClass())
            {
                BannerDetail detail = (BannerDetail)o;
                // All nine fields must match, including the two time strings and the nested
                // tBanner, so two details that differ only in weight are unequal.
                return (JceUtil.equals(iId, detail.iId)) && (JceUtil.equals(iTagId, detail.iTagId)) && (JceUtil.equals(sTitle, detail.sTitle)) && (JceUtil.equals(sStartTime, detail.sStartTime)) && (JceUtil.equals(sStopTime, detail.sStopTime)) && (JceUtil.equals(weight, detail.weight)) && (JceUtil.equals(iDisable, detail.iDisable)) && (JceUtil.equals(tBanner, detail.tBanner)) && (JceUtil.equals(osversion, detail.osversion));
            }
        return false;
    }

    public int hashCode()
    {
        // Covers the same nine fields as equals, which is what lets equal details share a hash.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(iId), JceUtil.hashCode(iTagId), JceUtil.hashCode(sTitle), JceUtil.hashCode(sStartTime), JceUtil.hashCode(sStopTime), JceUtil.hashCode(weight), JceUtil.hashCode(iDisable), JceUtil.hashCode(tBanner), JceUtil.hashCode(osversion) });
    }

    public void readFrom(JceInputStream stream)
    {
        iId = stream.read(iId, 0, false);
        iTagId = stream.read(iTagId, 1, false);
        sTitle = stream.readString(2, false);
        sStartTime = stream.readString(3, false);
        sStopTime = stream.readString(4, false);
        weight = stream.read(weight, 5, false);
        iDisable = stream.read(iDisable, 6, false);
        // This guard must run before the tag 7 read, because the stream is given cache_tBanner as
        // the struct to decode against.
        if (cache_tBanner == null)
            cache_tBanner = new Banner();
        tBanner = ((Banner)stream.read(cache_tBanner, 7, false));
        osversion = stream.readString(8, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(iId, 0);
        stream.write(iTagId, 1);
        if (null != sTitle)
            stream.write(sTitle, 2);
        if (null != sStartTime)
            stream.write(sStartTime, 3);
        if (null != sStopTime)
            stream.write(sStopTime, 4);
        stream.write(weight, 5);
        stream.write(iDisable, 6);
        // A null nested Banner leaves tag 7 out, yet tag 8 is still written under its own number,
        // so tag numbers stay fixed whatever is skipped.
        if (null != tBanner)
            stream.write(tBanner, 7);
        if (null != osversion)
            stream.write(osversion, 8);
    }

    public BannerDetail(int iId, int iTagId, String sTitle, String sStartTime, String sStopTime, int weight, int iDisable, Banner tBanner, String osversion)
    {
        this.iId = iId;
        this.iTagId = iTagId;
        this.sTitle = sTitle;
        this.sStartTime = sStartTime;
        this.sStopTime = sStopTime;
        this.weight = weight;
        this.iDisable = iDisable;
        this.tBanner = tBanner;
        this.osversion = osversion;
    }

    public String className()
    {
        return "ZB.BannerDetail";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BannerDetail";
    }
}
