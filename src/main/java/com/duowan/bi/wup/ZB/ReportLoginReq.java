/*
 * Packs a UserId and two int codes into JCE tags 0 to 2 and reads them back by the same tags. The
 * tag numbers are the contract with the other side: writeTo and readFrom must agree on them, while
 * display, equals and hashCode follow the same field order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportLoginReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    public int iType = 0;

    public int iResult = 0;

    public ReportLoginReq() {
    }

    public ReportLoginReq(com.duowan.bi.wup.ZB.UserId tId, int iType, int iResult) {
        this.tId = tId;
        this.iType = iType;
        this.iResult = iResult;
    }

    public String className() {
        return "ZB.ReportLoginReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportLoginReq";
    }

    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        // Only the object field is guarded; iType and iResult are always written.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iType, 1);
        _os.write(iResult, 2);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        // The cast narrows the struct returned by read back to UserId.
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        this.iType = _is.read(iType, 1, false);

        this.iResult = _is.read(iResult, 2, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iType, "iType");
        _ds.display(iResult, "iResult");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        // Comparing getClass exactly keeps equals symmetric: a subclass never equals this class,
        // nor the reverse.
        if (_o == null || !(ReportLoginReq.class == _o.getClass())) return false;

        ReportLoginReq o = (ReportLoginReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(iType, o.iType)) return false;
        if (!JceUtil.equals(iResult, o.iResult)) return false;

        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(iResult)
        });
    }

    public Object clone() {
        Object o = null;
        try {
            // Any CloneNotSupportedException from the super call is swallowed, and clone then
            // returns null.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

}
