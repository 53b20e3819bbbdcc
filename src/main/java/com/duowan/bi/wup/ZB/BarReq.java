/*
 * Holds a user identity and a board id and converts them to and from the JCE wire format. It
 * writes tId under tag 0 and iBarId under tag 1, and reads them back from the same tags. readFrom
 * decodes tId through the shared static cache_tId template, which is created on first use.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * tId:用户标识
 * iBarId:版块ID
 */
public class BarReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public int iBarId = 0;

    public BarReq() {
    }

    public BarReq(UserId tId, int iBarId) {
        this.tId = tId;
        this.iBarId = iBarId;
    }

    public String className() {
        return "ZB.BarReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BarReq";
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares this object's tId instance.
     */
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
        _ds.display(this.tId, "tId");
        _ds.display(this.iBarId, "iBarId");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || BarReq.class != o.getClass()) {
            return false;
        }

        BarReq other = (BarReq) o;

        return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.iBarId, other.iBarId);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBarId)});
    }


    public void readFrom(JceInputStream _is) {
        // The template is built once and shared by all instances, and it tells the stream which
        // struct type to decode for tag 0.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iBarId = _is.read(this.iBarId, 1, false);
    }


    public void writeTo(JceOutputStream _os) {
        // A null tId is left out of the output, and the reader treats tag 0 as optional.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iBarId, 1);
    }

    static UserId cache_tId;
}
