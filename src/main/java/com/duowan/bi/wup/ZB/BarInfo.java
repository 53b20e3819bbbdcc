/*
 * Describes one bar entry for the JCE protocol with thirteen fields: seven ints, five strings and
 * a nested UserSort, tagged 0 to 12 in the order they are declared. writeTo and readFrom walk
 * those tags in the same order, and equals, hashCode and display each cover all thirteen fields. A
 * field that is added or removed therefore has to be changed in every one of these methods to keep
 * them in step. BarInfo is also nested inside BarListRsp and BarMomentListRsp, which decode it
 * through their own prototype instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceStruct;

import java.util.Arrays;

public class BarInfo extends JceStruct implements Cloneable
{
    /**
     * Template for tag 12, created on the first readFrom and shared by every BarInfo. tUser itself
     * receives the decoded value.
     */
    static UserSort cache_tUser;

    public BarInfo()
    {
    }

    public int iBarId = 0;

    /**
     * Strings start as empty rather than null, so a default-built BarInfo writes all five string
     * tags. Only an explicit null makes writeTo skip one.
     */
    public String sName = "";

    public int iUserNum = 0;

    public int iPicNum = 0;

    public String sIcon = "";

    public String sRemark = "";

    public int iMomNum = 0;

    public String sClassify = "";

    public int iClassifySort = 0;

    public int iSort = 0;

    public int iState = 0;

    public String sJumpUrl = "";

    /**
     * Starts null, so unlike the strings, a default-built BarInfo writes no tag 12.
     */
    public UserSort tUser = null;

    /**
     * Stores every argument as given, including null strings or a null tUser, which writeTo will
     * then leave out.
     */
    public BarInfo(int iBarId, String sName, int iUserNum, int iPicNum, String sIcon, String sRemark, int iMomNum, String sClassify, int iClassifySort, int iSort, int iState, String sJumpUrl, UserSort tUser)
    {
        this.iBarId = iBarId;
        this.sName = sName;
        this.iUserNum = iUserNum;
        this.iPicNum = iPicNum;
        this.sIcon = sIcon;
        this.sRemark = sRemark;
        this.iMomNum = iMomNum;
        this.sClassify = sClassify;
        this.iClassifySort = iClassifySort;
        this.iSort = iSort;
        this.iState = iState;
        this.sJumpUrl = sJumpUrl;
        this.tUser = tUser;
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
        _ds.display(this.sName, "sName");
        _ds.display(this.iUserNum, "iUserNum");
        _ds.display(this.iPicNum, "iPicNum");
        _ds.display(this.sIcon, "sIcon");
        _ds.display(this.sRemark, "sRemark");
        _ds.display(this.iMomNum, "iMomNum");
        _ds.display(this.sClassify, "sClassify");
        _ds.display(this.iClassifySort, "iClassifySort");
        _ds.display(this.iSort, "iSort");
        _ds.display(this.iState, "iState");
        _ds.display(this.sJumpUrl, "sJumpUrl");
        _ds.display(this.tUser, "tUser");
    }

    public boolean equals(java.lang.Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Comparing with getClass rather than instanceof means only exact BarInfo instances can be
        // equal.
        if(null == o || BarInfo.class != o.getClass())
        {
            return false;
        }
        BarInfo t = (BarInfo) o;
        return (
                ((com.duowan.taf.jce.JceUtil.equals(this.iBarId, t.iBarId)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.sName, t.sName)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iUserNum, t.iUserNum)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iPicNum, t.iPicNum)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.sIcon, t.sIcon)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.sRemark, t.sRemark)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iMomNum, t.iMomNum)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.sClassify, t.sClassify)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iClassifySort, t.iClassifySort)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iSort, t.iSort)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.iState, t.iState)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.sJumpUrl, t.sJumpUrl)))
                        && ((com.duowan.taf.jce.JceUtil.equals(this.tUser, t.tUser)))
        );
    }

    public int hashCode()
    {
        // Arrays.hashCode starts from 1 and folds the thirteen field hashes in order, multiplying
        // the running value by 31 before adding each one. It must cover the same fields as equals
        // so that equal objects hash alike.
        return Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.iBarId),
                com.duowan.taf.jce.JceUtil.hashCode(this.sName),
                com.duowan.taf.jce.JceUtil.hashCode(this.iUserNum),
                com.duowan.taf.jce.JceUtil.hashCode(this.iPicNum),
                com.duowan.taf.jce.JceUtil.hashCode(this.sIcon),
                com.duowan.taf.jce.JceUtil.hashCode(this.sRemark),
                com.duowan.taf.jce.JceUtil.hashCode(this.iMomNum),
                com.duowan.taf.jce.JceUtil.hashCode(this.sClassify),
                com.duowan.taf.jce.JceUtil.hashCode(this.iClassifySort),
                com.duowan.taf.jce.JceUtil.hashCode(this.iSort),
                com.duowan.taf.jce.JceUtil.hashCode(this.iState),
                com.duowan.taf.jce.JceUtil.hashCode(this.sJumpUrl),
                com.duowan.taf.jce.JceUtil.hashCode(this.tUser)});
    }

    public void readFrom(com.duowan.taf.jce.JceInputStream _is)
    {
        // Ints pass their current value as the default for the optional tag, while strings use
        // readString, which takes no default.
        this.iBarId = _is.read(this.iBarId, 0, false);
        this.sName = _is.readString(1, false);
        this.iUserNum = _is.read(this.iUserNum, 2, false);
        this.iPicNum = _is.read(this.iPicNum, 3, false);
        this.sIcon = _is.readString(4, false);
        this.sRemark = _is.readString(5, false);
        this.iMomNum = _is.read(this.iMomNum, 6, false);
        this.sClassify = _is.readString(7, false);
        this.iClassifySort = _is.read(this.iClassifySort, 8, false);
        this.iSort = _is.read(this.iSort, 9, false);
        this.iState = _is.read(this.iState, 10, false);
        this.sJumpUrl = _is.readString(11, false);
        // The prototype is created lazily here, just before the only read that needs it.
        if(null == cache_tUser)
        {
            cache_tUser = new UserSort();
        }
        this.tUser = (UserSort) _is.read(cache_tUser, 12, false);
    }

    public void writeTo(com.duowan.taf.jce.JceOutputStream _os)
    {
        _os.write(this.iBarId, 0);
        // Null strings and a null tUser are skipped, so the output has no entry for those tags.
        // The ints at tags 0, 2, 3, 6, 8, 9 and 10 are always written.
        if(null != this.sName)
        {
            _os.write(this.sName, 1);
        }
        _os.write(this.iUserNum, 2);
        _os.write(this.iPicNum, 3);
        if(null != this.sIcon)
        {
            _os.write(this.sIcon, 4);
        }
        if(null != this.sRemark)
        {
            _os.write(this.sRemark, 5);
        }
        _os.write(this.iMomNum, 6);
        if(null != this.sClassify)
        {
            _os.write(this.sClassify, 7);
        }
        _os.write(this.iClassifySort, 8);
        _os.write(this.iSort, 9);
        _os.write(this.iState, 10);
        if(null != this.sJumpUrl)
        {
            _os.write(this.sJumpUrl, 11);
        }
        if(null != this.tUser)
        {
            _os.write(this.tUser, 12);
        }
    }

    /**
     * The short name pairs the ZB module with the struct name, while fullClassName gives the Java
     * package path.
     */
    public String className()
    {
        return "ZB.BarInfo";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.BarInfo";
    }

}
