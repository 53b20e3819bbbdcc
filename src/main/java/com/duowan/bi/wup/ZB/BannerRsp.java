/*
 * Holds two groups of Banner objects for the JCE protocol: a flat list, vBanners, at tag 0 and a
 * map, mBanners, from Integer keys to Banner lists at tag 1. writeTo emits each field only when it
 * is not null. readFrom decodes them in the same tag order, using static prototype collections
 * built on first use. equals and hashCode both cover exactly these two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BannerRsp extends JceStruct implements Cloneable
{
    static java.util.ArrayList<Banner> cache_vBanners;

    static java.util.Map<Integer, java.util.ArrayList<Banner>> cache_mBanners;

    public BannerRsp()
    {
    }

    public java.util.ArrayList<Banner> vBanners = null;

    public java.util.Map<Integer, java.util.ArrayList<Banner>> mBanners = null;

    public BannerRsp(java.util.ArrayList<Banner> vBanners, java.util.Map<Integer, java.util.ArrayList<Banner>> mBanners)
    {
        this.vBanners = vBanners;
        this.mBanners = mBanners;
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
        _ds.display(this.vBanners, "vBanners");
        _ds.display(this.mBanners, "mBanners");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(null == o || BannerRsp.class != o.getClass())
        {
            return false;
        }
        BannerRsp t = (BannerRsp) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.vBanners, t.vBanners)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.mBanners, t.mBanners)))
        );
    }

    public int hashCode()
    {
        // Arrays.hashCode folds the two field hashes h0 and h1 as 31*(31+h0)+h1.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.vBanners),
                com.duowan.taf.jce.JceUtil.hashCode(this.mBanners)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        // The one-element list gives the stream's read an example element, so it knows each entry
        // of the list at tag 0 is a Banner. The cache is built once and shared by all instances.
        if(null == cache_vBanners)
        {
            cache_vBanners = new java.util.ArrayList<Banner>();
            Banner tmp0 = new Banner();
            cache_vBanners.add(tmp0);
        }
        this.vBanners = (java.util.ArrayList<Banner>) _is.read(cache_vBanners, 0, false);
        if(null == cache_mBanners)
        {
            // The prototype map needs one entry, key 0 with a one-Banner list, so read can learn
            // both the Integer key type and the list-of-Banner value type for tag 1.
            cache_mBanners = new java.util.HashMap<Integer, java.util.ArrayList<Banner>>();
            Integer _k0 = 0;
            java.util.ArrayList<Banner> _v0 = new java.util.ArrayList<Banner>();
            Banner _v_tmp0 = new Banner();
            _v0.add(_v_tmp0);
            cache_mBanners.put(_k0, _v0);
        }
        this.mBanners = (java.util.Map<Integer, java.util.ArrayList<Banner>>) _is.read(cache_mBanners, 1, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        if(null != this.vBanners)
        {
            _os.write(this.vBanners, 0);
        }
        if(null != this.mBanners)
        {
            _os.write(this.mBanners, 1);
        }
    }

    public String className()
    {
        return "ZB.BannerRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BannerRsp";
    }

}
