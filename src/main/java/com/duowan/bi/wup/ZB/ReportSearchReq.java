/*
 * Serializes a UserId, an int type and a content string as JCE tags 0, 1 and 2 and restores them
 * from the same tags. The reference fields, tId and sContent, are left out when null, while the
 * int is always written; every method lists the fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportSearchReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    public int iType = 0;

    public String sContent = "";

    public ReportSearchReq() {
    }

    public ReportSearchReq(com.duowan.bi.wup.ZB.UserId tId, int iType, String sContent) {
        this.tId = tId;
        this.iType = iType;
        this.sContent = sContent;
    }

    public String className() {
        return "ZB.ReportSearchReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportSearchReq";
    }

    /**
     * Holds the prototype for decoding tag 0; being static, it is created once and then reused by
     * every instance's readFrom.
     */
    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iType, 1);
        if (sContent != null) {
            _os.write(sContent, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        this.iType = _is.read(iType, 1, false);

        // Strings use readString rather than read, so no current value is passed in here.
        this.sContent = _is.readString(2, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iType, "iType");
        _ds.display(sContent, "sContent");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || !(ReportSearchReq.class == _o.getClass())) return false;

        ReportSearchReq o = (ReportSearchReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(iType, o.iType)) return false;
        if (!JceUtil.equals(sContent, o.sContent)) return false;

        return true;
    }

    public int hashCode() {
        // Three hashes feed Arrays.hashCode; with hashes a, b and c the result is ((31 + a) * 31 +
        // b) * 31 + c, computed with int overflow.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(sContent)
        });
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

}
