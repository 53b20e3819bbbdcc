/*
 * JCE record of an int tab id and two strings, serialized under tags 0, 1 and 2. writeTo drops
 * either string when it is null, and readFrom reads every tag as optional, so a partly filled
 * Banner still decodes. equals, hashCode and display cover the same three fields. BannerDetail
 * embeds it and decodes it through a shared prototype.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Banner extends JceStruct implements Cloneable
{
    public int iTabId = 0;

    public String sPicUrl = "";

    public String sJumpUrl = "";

    public Banner()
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
        displayer.display(iTabId, "iTabId");
        displayer.display(sPicUrl, "sPicUrl");
        displayer.display(sJumpUrl, "sJumpUrl");
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (Banner.class == o.getClass())
            {
                Banner banner = (Banner)o;
                return (JceUtil.equals(iTabId, banner.iTabId)) && (JceUtil.equals(sPicUrl, banner.sPicUrl)) && (JceUtil.equals(sJumpUrl, banner.sJumpUrl));
            }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(iTabId), JceUtil.hashCode(sPicUrl), JceUtil.hashCode(sJumpUrl) });
    }

    /**
     * Tags 0 to 2 here mirror writeTo, so changing a number on one side alone breaks decoding of
     * existing data. The int read keeps iTabId's current value as the fallback when tag 0 is
     * missing.
     */
    public void readFrom(JceInputStream stream)
    {
        iTabId = stream.read(iTabId, 0, false);
        sPicUrl = stream.readString(1, false);
        sJumpUrl = stream.readString(2, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(iTabId, 0);
        if (null != sPicUrl)
            stream.write(sPicUrl, 1);
        if (null != sJumpUrl)
            stream.write(sJumpUrl, 2);
    }

    /**
     * Strings are taken as passed, and a null here only means that tag is skipped on write.
     */
    public Banner(int iTabId, String sPicUrl, String sJumpUrl)
    {
        this.iTabId = iTabId;
        this.sPicUrl = sPicUrl;
        this.sJumpUrl = sJumpUrl;
    }

    public String className()
    {
        return "ZB.Banner";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.Banner";
    }
}
