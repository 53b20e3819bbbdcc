/*
 * Jce response struct carrying a single message string under tag 0. writeTo and readFrom must keep
 * that tag in step. equals and hashCode compare only sMsg.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class AddBarRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public AddBarRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null sMsg is not written, so the output then has no tag 0.
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads tag 0 as optional.
        this.sMsg = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (null == _o) {
            return false;
        }
        // Exact class match is required, so subclass instances are not equal.
        if (_o.getClass() != AddBarRsp.class) {
            return false;
        }

        AddBarRsp _t = (AddBarRsp) _o;

        return JceUtil.equals(this.sMsg, _t.sMsg);
    }

    @Override
    public int hashCode() {
        int _x = 1;
        _x = 31 * _x + JceUtil.hashCode(this.sMsg);
        return _x;
    }

    @Override
    public Object clone() {
        // Null is returned only when super.clone throws, since the catch leaves o unset.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public AddBarRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.AddBarRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AddBarRsp";
    }
}
