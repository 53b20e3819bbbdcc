/*
 * Pairs two ints, iBarId and iDuration, as a JCE struct encoded under tags 0 and 1. Both fields
 * are primitives, so writeTo always writes both and readFrom needs no prototype objects. equals
 * and hashCode compare the same two values.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BarDuration extends JceStruct implements Cloneable
{
    public BarDuration()
    {
    }

    public BarDuration(int iBarId, int iDuration)
    {
        this.iBarId = iBarId;
        this.iDuration = iDuration;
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
        _ds.display(this.iBarId, "iBarId");
        _ds.display(this.iDuration, "iDuration");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Comparing exact classes keeps a subclass from ever equalling a BarDuration, which keeps
        // equals symmetric.
        if(null == o || BarDuration.class != o.getClass())
        {
            return false;
        }
        BarDuration t = (BarDuration) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.iBarId, t.iBarId)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iDuration, t.iDuration)))
        );
    }

    public int hashCode()
    {
        // With field hashes h0 and h1, Arrays.hashCode gives 31*(31+h0)+h1, so swapping the two
        // values generally changes the hash.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.iBarId),
                com.duowan.taf.jce.JceUtil.hashCode(this.iDuration)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        // Each read passes the field's current value as the default for its optional tag. Tags 0
        // and 1 must stay matched with writeTo.
        this.iBarId = _is.read(this.iBarId, 0, false);
        this.iDuration = _is.read(this.iDuration, 1, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        _os.write(this.iBarId, 0);
        _os.write(this.iDuration, 1);
    }

    public String className()
    {
        return "ZB.BarDuration";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BarDuration";
    }

    public int iBarId = 0;

    public int iDuration = 0;

}
