/*
 * Wraps one BarInfo for the JCE wire format. It is written under tag 0 when present and read back
 * from tag 0, using the shared static cache_tInfo as the template for the nested struct.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 版块响应
 * <p/>
 * tInfo:版块信息
 */
public class BarRsp extends JceStruct implements Cloneable {

    public BarInfo tInfo = null;

    public BarRsp() {
    }

    public BarRsp(BarInfo tInfo) {
        this.tInfo = tInfo;
    }

    public String className() {
        return "ZB.BarRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BarRsp";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }


    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(this.tInfo, "tInfo");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly the same class, so an instance of a subclass never compares equal.
        if (o == null || BarRsp.class != o.getClass()) {
            return false;
        }

        BarRsp other = (BarRsp) o;

        return JceUtil.equals(this.tInfo, other.tInfo);
    }


    public int hashCode() {
        // A single-element array keeps the same hashing scheme as the sibling structs while
        // depending only on tInfo, the one field equals checks.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tInfo)});
    }


    public void readFrom(JceInputStream _is) {
        if (cache_tInfo == null) {
            cache_tInfo = new BarInfo();
        }
        this.tInfo = (BarInfo) _is.read(cache_tInfo, 0, false);
    }


    public void writeTo(JceOutputStream _os) {
        // When tInfo is null nothing is written, so a response without info produces no fields at
        // all.
        if (this.tInfo != null) {
            _os.write(this.tInfo, 0);
        }
    }

    static BarInfo cache_tInfo;
}
