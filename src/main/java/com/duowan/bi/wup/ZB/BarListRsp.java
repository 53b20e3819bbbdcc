/*
 * Response struct carrying a list of BarInfo entries, vBarInfo, under tag 0. writeTo omits the
 * list when it is null, and readFrom decodes it using a static one-element prototype list. equals
 * and hashCode compare the list as a whole.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BarListRsp extends JceStruct implements Cloneable
{
    /**
     * Built once on the first readFrom and shared by every BarListRsp. Its single BarInfo tells
     * the stream's read what type each list element is.
     */
    static java.util.ArrayList<BarInfo> cache_vBarInfo;

    public java.util.ArrayList<BarInfo> vBarInfo = null;

    public BarListRsp()
    {
    }

    public BarListRsp(java.util.ArrayList<BarInfo> vBarInfo)
    {
        this.vBarInfo = vBarInfo;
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
        _ds.display(this.vBarInfo, "vBarInfo");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Exact class match, so a subclass instance never equals a BarListRsp.
        if(null == o || BarListRsp.class != o.getClass())
        {
            return false;
        }
        BarListRsp t = (BarListRsp) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.vBarInfo, t.vBarInfo)))
        );
    }

    public int hashCode()
    {
        // With one field, Arrays.hashCode reduces to 31 plus the list's hash.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.vBarInfo)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        // The null check keeps the prototype from being rebuilt on later reads.
        if(null == cache_vBarInfo)
        {
            cache_vBarInfo = new java.util.ArrayList<BarInfo>();
            BarInfo tmp0 = new BarInfo();
            cache_vBarInfo.add(tmp0);
        }
        this.vBarInfo = (java.util.ArrayList<BarInfo>) _is.read(cache_vBarInfo, 0, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        if(null != this.vBarInfo)
        {
            _os.write(this.vBarInfo, 0);
        }
    }

    public String className()
    {
        return "ZB.BarListRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BarListRsp";
    }

}
