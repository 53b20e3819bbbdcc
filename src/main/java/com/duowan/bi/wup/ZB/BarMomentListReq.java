/*
 * Request struct with four fields: a UserId, tId, at tag 0; ints iBarId and iType at tags 1 and 2;
 * and a long, lBeginId, at tag 3. writeTo skips tId only when it is null and writes the three
 * primitives every time. readFrom decodes the tags in the same order, using a shared UserId
 * prototype for tag 0. equals, hashCode and display all cover the four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BarMomentListReq extends JceStruct implements Cloneable
{
    /**
     * Created on the first readFrom and shared across all BarMomentListReq instances as the
     * template for the struct at tag 0.
     */
    static UserId cache_tId;

    public BarMomentListReq()
    {
    }

    public UserId tId = null;

    public int iBarId = 0;

    public int iType = 0;

    /**
     * Unlike the int fields this is a long, so writeTo and readFrom use the long overloads for tag
     * 3.
     */
    public long lBeginId = 0L;

    public BarMomentListReq(UserId tId, int iBarId, int iType, long lBeginId)
    {
        this.tId = tId;
        this.iBarId = iBarId;
        this.iType = iType;
        this.lBeginId = lBeginId;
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
        _ds.display(this.iBarId, "iBarId");
        _ds.display(this.iType, "iType");
        _ds.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(null == o || BarMomentListReq.class != o.getClass())
        {
            return false;
        }
        BarMomentListReq t = (BarMomentListReq) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.tId, t.tId)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iBarId, t.iBarId)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iType, t.iType)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.lBeginId, t.lBeginId)))
        );
    }

    public int hashCode()
    {
        // lBeginId goes through JceUtil.hashCode before entering the int array. Arrays.hashCode
        // then folds the four hashes, starting from 1 and multiplying by 31 before adding each.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.tId),
                com.duowan.taf.jce.JceUtil.hashCode(this.iBarId),
                com.duowan.taf.jce.JceUtil.hashCode(this.iType),
                com.duowan.taf.jce.JceUtil.hashCode(this.lBeginId)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        if(null == cache_tId)
        {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iBarId = _is.read(this.iBarId, 1, false);
        this.iType = _is.read(this.iType, 2, false);
        // Passing the current lBeginId as the default keeps the long overload of read in use.
        this.lBeginId = _is.read(this.lBeginId, 3, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        if(null != this.tId)
        {
            _os.write(this.tId, 0);
        }
        _os.write(this.iBarId, 1);
        _os.write(this.iType, 2);
        _os.write(this.lBeginId, 3);
    }

    public String className()
    {
        return "ZB.BarMomentListReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BarMomentListReq";
    }

}
