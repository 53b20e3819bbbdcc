/*
 * Carries a UserId and an int iFrom, encoded as JCE tags 0 and 1 by writeTo and decoded from the
 * same tags by readFrom. equals and hashCode use the same pair of fields, so two requests with
 * equal tId and iFrom match and hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUseBiFromReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    public int iFrom = 0;

    public ReportUseBiFromReq() {
    }

    public ReportUseBiFromReq(com.duowan.bi.wup.ZB.UserId tId, int iFrom) {
        this.tId = tId;
        this.iFrom = iFrom;
    }

    /**
     * Short name with the module prefix; fullClassName below gives the Java-qualified name.
     */
    public String className() {
        return "ZB.ReportUseBiFromReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportUseBiFromReq";
    }

    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iFrom, 1);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        // The shared static prototype is passed in, and the cast narrows the returned struct to
        // UserId.
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        // If tag 1 is absent, iFrom keeps the value it had before this call.
        this.iFrom = _is.read(iFrom, 1, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iFrom, "iFrom");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || !(ReportUseBiFromReq.class == _o.getClass())) return false;

        ReportUseBiFromReq o = (ReportUseBiFromReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(iFrom, o.iFrom)) return false;

        return true;
    }

    public int hashCode() {
        // With hashes a and b, Arrays.hashCode gives (31 + a) * 31 + b; for a = 1 and b = 2 that
        // is 994.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iFrom)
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
