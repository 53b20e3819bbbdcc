/*
 * Encodes a UserId and an int iLocation as JCE tags 0 and 1 and decodes them back from the same
 * tags. The static cache_tId prototype is shared by every instance once the first decode creates
 * it.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportFirstClickReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    public int iLocation = 0;

    public ReportFirstClickReq() {
    }

    public ReportFirstClickReq(com.duowan.bi.wup.ZB.UserId tId, int iLocation) {
        this.tId = tId;
        this.iLocation = iLocation;
    }

    public String className() {
        return "ZB.ReportFirstClickReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportFirstClickReq";
    }

    /**
     * Created only on demand, so encoding alone never allocates it.
     */
    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        // The int is written even when 0, unlike tId, which is skipped when null.
        _os.write(iLocation, 1);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        // iLocation doubles as the fallback: if tag 1 is absent it keeps the value it held before
        // readFrom.
        this.iLocation = _is.read(iLocation, 1, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iLocation, "iLocation");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || !(ReportFirstClickReq.class == _o.getClass())) return false;

        ReportFirstClickReq o = (ReportFirstClickReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(iLocation, o.iLocation)) return false;

        return true;
    }

    /**
     * Combines the same fields equals checks, so equal objects give equal hashes as hashCode
     * requires.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iLocation)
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
