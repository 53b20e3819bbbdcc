/*
 * Carries a UserId, a behavior code, a material id string and a flag, encoded as JCE tags 0 to 3.
 * writeTo and readFrom pair each field with the same tag, and no field's tag can be renumbered
 * without updating peers. Only tId and sMaterialId can be dropped from the output, and only when
 * null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportShareAndSaveReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    public int iBehavior = 0;

    public String sMaterialId = "";

    public int iFlag = 0;

    public ReportShareAndSaveReq() {
    }

    public ReportShareAndSaveReq(com.duowan.bi.wup.ZB.UserId tId, int iBehavior, String sMaterialId, int iFlag) {
        this.tId = tId;
        this.iBehavior = iBehavior;
        this.sMaterialId = sMaterialId;
        this.iFlag = iFlag;
    }

    public String className() {
        return "ZB.ReportShareAndSaveReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportShareAndSaveReq";
    }

    /**
     * Lazily built on the first decode and shared by all instances; encoding does not touch it.
     */
    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iBehavior, 1);
        if (sMaterialId != null) {
            _os.write(sMaterialId, 2);
        }
        // Tag 3 is written after the optional tag 2, so a null sMaterialId leaves a gap between
        // tags 1 and 3 in the stream.
        _os.write(iFlag, 3);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        this.iBehavior = _is.read(iBehavior, 1, false);

        this.sMaterialId = _is.readString(2, false);

        // Like tag 1, iFlag keeps its prior value if tag 3 is missing.
        this.iFlag = _is.read(iFlag, 3, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iBehavior, "iBehavior");
        _ds.display(sMaterialId, "sMaterialId");
        _ds.display(iFlag, "iFlag");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        // A null argument or any other runtime class returns false before the cast, so the cast
        // cannot fail.
        if (_o == null || !(ReportShareAndSaveReq.class == _o.getClass())) return false;

        ReportShareAndSaveReq o = (ReportShareAndSaveReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(iBehavior, o.iBehavior)) return false;
        if (!JceUtil.equals(sMaterialId, o.sMaterialId)) return false;
        if (!JceUtil.equals(iFlag, o.iFlag)) return false;

        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iBehavior),
                JceUtil.hashCode(sMaterialId),
                JceUtil.hashCode(iFlag)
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
