/*
 * Jce request struct with a UserId and eight bar fields, each serialized under its own tag.
 * writeTo and readFrom use tags 0 to 8 in field order, so a field's tag must match on both sides
 * and must not be renumbered. display, equals and hashCode walk the same fields in the same order.
 * className and fullClassName give the struct's Jce names.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class AddBarReq extends JceStruct implements Cloneable {
    public com.duowan.bi.wup.ZB.UserId tId = null;
    public int iBarId = 0;
    public String sName = "";
    public String sIcon = "";
    public String sRemark = "";
    public String sClassify = "";
    public int iClassifySort = 0;
    public int iSort = 0;
    public int iState = 0;

    public AddBarReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId or String field is skipped rather than written, so that tag is simply missing
        // from the output.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        // Primitive ints have no null case, so tags 1, 6, 7 and 8 are written on every call.
        _os.write(this.iBarId, 1);

        if (null != this.sName) {
            _os.write(this.sName, 2);
        }

        if (null != this.sIcon) {
            _os.write(this.sIcon, 3);
        }

        if (null != this.sRemark) {
            _os.write(this.sRemark, 4);
        }

        if (null != this.sClassify) {
            _os.write(this.sClassify, 5);
        }

        _os.write(this.iClassifySort, 6);

        _os.write(this.iSort, 7);

        _os.write(this.iState, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The UserId prototype passed to read is created on the first readFrom and then shared by
        // all later reads of this class.
        if (AddBarReq.cache_tId == null) {
            AddBarReq.cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        // Every read passes false, so all nine tags are optional on input.
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(AddBarReq.cache_tId, 0, false);

        // The current field value is passed along with the tag and the optional flag.
        this.iBarId = _is.read(this.iBarId, 1, false);

        this.sName = _is.readString(2, false);

        this.sIcon = _is.readString(3, false);

        this.sRemark = _is.readString(4, false);

        this.sClassify = _is.readString(5, false);

        this.iClassifySort = _is.read(this.iClassifySort, 6, false);

        this.iSort = _is.read(this.iSort, 7, false);

        this.iState = _is.read(this.iState, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.display(this.tId, "tId");

        _ds.display(this.iBarId, "iBarId");

        _ds.display(this.sName, "sName");

        _ds.display(this.sIcon, "sIcon");

        _ds.display(this.sRemark, "sRemark");

        _ds.display(this.sClassify, "sClassify");

        _ds.display(this.iClassifySort, "iClassifySort");

        _ds.display(this.iSort, "iSort");

        _ds.display(this.iState, "iState");
    }

    @Override
    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (null == _o) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an AddBarReq.
        if (_o.getClass() != AddBarReq.class) {
            return false;
        }

        AddBarReq _t = (AddBarReq) _o;

        // Fields are compared through JceUtil in the same order they are serialized, and all nine
        // must match.
        return JceUtil.equals(this.tId, _t.tId) && JceUtil.equals(this.iBarId, _t.iBarId) && JceUtil.equals(this.sName, _t.sName) && JceUtil.equals(this.sIcon, _t.sIcon) && JceUtil.equals(this.sRemark, _t.sRemark)
                && JceUtil.equals(this.sClassify, _t.sClassify) && JceUtil.equals(this.iClassifySort, _t.iClassifySort) && JceUtil.equals(this.iSort, _t.iSort) && JceUtil.equals(this.iState, _t.iState);
    }

    @Override
    public int hashCode() {
        // Combines the same nine fields as equals with multiplier 31, so equal structs give equal
        // hashes.
        int _x = 1;
        _x = 31 * _x + JceUtil.hashCode(this.tId);
        _x = 31 * _x + JceUtil.hashCode(this.iBarId);
        _x = 31 * _x + JceUtil.hashCode(this.sName);
        _x = 31 * _x + JceUtil.hashCode(this.sIcon);
        _x = 31 * _x + JceUtil.hashCode(this.sRemark);
        _x = 31 * _x + JceUtil.hashCode(this.sClassify);
        _x = 31 * _x + JceUtil.hashCode(this.iClassifySort);
        _x = 31 * _x + JceUtil.hashCode(this.iSort);
        _x = 31 * _x + JceUtil.hashCode(this.iState);
        return _x;
    }

    @Override
    public Object clone() {
        // Returns null only if super.clone throws CloneNotSupportedException, because the catch
        // leaves o unset.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Stores each argument as given, including null for tId or the Strings, which writeTo then
     * omits.
     */
    public AddBarReq(com.duowan.bi.wup.ZB.UserId tId, int iBarId, String sName, String sIcon, String sRemark, String sClassify, int iClassifySort, int iSort, int iState) {
        this.tId = tId;
        this.iBarId = iBarId;
        this.sName = sName;
        this.sIcon = sIcon;
        this.sRemark = sRemark;
        this.sClassify = sClassify;
        this.iClassifySort = iClassifySort;
        this.iSort = iSort;
        this.iState = iState;
    }

    public String className() {
        return "ZB.AddBarReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AddBarReq";
    }

    /**
     * Static and package-visible, so every AddBarReq shares one instance.
     */
    static com.duowan.bi.wup.ZB.UserId cache_tId;
}
