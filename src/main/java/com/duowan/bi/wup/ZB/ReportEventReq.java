/*
 * Holds a UserId and two strings and turns them to and from the JCE tagged wire form. writeTo
 * emits tId, sType and sContent under tags 0, 1 and 2, and readFrom reads the same tags back, so
 * the two must change together to stay in step with peers. equals, hashCode and display walk the
 * same three fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEventReq extends JceStruct implements Cloneable {

    public com.duowan.bi.wup.ZB.UserId tId = null;

    public String sType = "";

    public String sContent = "";

    public ReportEventReq() {
    }

    public ReportEventReq(com.duowan.bi.wup.ZB.UserId tId, String sType, String sContent) {
        this.tId = tId;
        this.sType = sType;
        this.sContent = sContent;
    }

    public String className() {
        return "ZB.ReportEventReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportEventReq";
    }

    /**
     * Shared by every instance and created by the first readFrom; it is passed to the stream as
     * the prototype for decoding the struct at tag 0.
     */
    static com.duowan.bi.wup.ZB.UserId cache_tId;

    public void writeTo(JceOutputStream _os) {
        // Null reference fields are skipped rather than written, so a peer reading this message
        // finds the tag absent.
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (sType != null) {
            _os.write(sType, 1);
        }
        if (sContent != null) {
            _os.write(sContent, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new com.duowan.bi.wup.ZB.UserId();
        }
        // Each read passes false as the required flag, so a missing tag does not fail the decode.
        this.tId = (com.duowan.bi.wup.ZB.UserId) _is.read(cache_tId, 0, false);

        this.sType = _is.readString(1, false);

        this.sContent = _is.readString(2, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sType, "sType");
        _ds.display(sContent, "sContent");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        // An exact class match is required, so a subclass instance never equals a ReportEventReq.
        if (_o == null || !(ReportEventReq.class == _o.getClass())) return false;

        ReportEventReq o = (ReportEventReq) _o;

        if (!JceUtil.equals(tId, o.tId)) return false;
        if (!JceUtil.equals(sType, o.sType)) return false;
        if (!JceUtil.equals(sContent, o.sContent)) return false;

        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(sType),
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
