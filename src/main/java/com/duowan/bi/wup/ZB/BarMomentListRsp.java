/*
 * Response struct holding a list of MomComment entries at tag 0, a long, lNextBeginId, at tag 1
 * and a nested BarInfo at tag 2. writeTo skips the list and the BarInfo when they are null but
 * always writes the long. readFrom decodes the three tags in that order, using two static
 * prototypes built on first use. equals, hashCode and display cover all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BarMomentListRsp extends JceStruct implements Cloneable
{
    /**
     * One-element prototype list shared by all instances. Its MomComment tells the stream's read
     * the element type for tag 0.
     */
    static java.util.ArrayList<MomComment> cache_vMomCom;

    /**
     * Shared BarInfo template for tag 2, created once on the first readFrom.
     */
    static BarInfo cache_tInfo;

    public java.util.ArrayList<MomComment> vMomCom = null;

    public long lNextBeginId = 0L;

    public BarInfo tInfo = null;

    public BarMomentListRsp()
    {
    }

    public BarMomentListRsp(java.util.ArrayList<MomComment> vMomCom, long lNextBeginId, BarInfo tInfo)
    {
        this.vMomCom = vMomCom;
        this.lNextBeginId = lNextBeginId;
        this.tInfo = tInfo;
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
        _ds.display(this.vMomCom, "vMomCom");
        _ds.display(this.lNextBeginId, "lNextBeginId");
        _ds.display(this.tInfo, "tInfo");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(null == o || BarMomentListRsp.class != o.getClass())
        {
            return false;
        }
        BarMomentListRsp t = (BarMomentListRsp) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.vMomCom, t.vMomCom)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.lNextBeginId, t.lNextBeginId)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.tInfo, t.tInfo)))
        );
    }

    public int hashCode()
    {
        // Arrays.hashCode folds the three field hashes h0, h1 and h2 as 31*(31*(31+h0)+h1)+h2.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.vMomCom),
                com.duowan.taf.jce.JceUtil.hashCode(this.lNextBeginId),
                com.duowan.taf.jce.JceUtil.hashCode(this.tInfo)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        if(null == cache_vMomCom)
        {
            cache_vMomCom = new java.util.ArrayList<MomComment>();
            MomComment tmp0 = new MomComment();
            cache_vMomCom.add(tmp0);
        }
        this.vMomCom = (java.util.ArrayList<MomComment>) _is.read(cache_vMomCom, 0, false);
        // The long is read between the two prototype checks, matching the tag order 0, 1, 2 used
        // by writeTo.
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
        if(null == cache_tInfo)
        {
            cache_tInfo = new BarInfo();
        }
        this.tInfo = (BarInfo) _is.read(cache_tInfo, 2, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        if(null != this.vMomCom)
        {
            _os.write(this.vMomCom, 0);
        }
        // Always written, including when it is 0, since a primitive long has no null to test.
        _os.write(this.lNextBeginId, 1);
        if(null != this.tInfo)
        {
            _os.write(this.tInfo, 2);
        }
    }

    public String className()
    {
        return "ZB.BarMomentListRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BarMomentListRsp";
    }

}
