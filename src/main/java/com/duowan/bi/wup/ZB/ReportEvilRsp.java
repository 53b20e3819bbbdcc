/*
 * Wraps a single message string and encodes it as JCE tag 0. Its writeTo, readFrom, equals,
 * hashCode and display each handle only sMsg.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

// 举报接口的返回值
public class ReportEvilRsp extends JceStruct implements Cloneable {

    public String sMsg = "";

    public ReportEvilRsp() {
    }

    public ReportEvilRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.ReportEvilRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportEvilRsp";
    }

    public void writeTo(JceOutputStream _os) {
        // A null sMsg writes nothing, leaving the encoded struct with no tag 0 at all.
        if (sMsg != null) {
            _os.write(sMsg, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The tag number must match the one writeTo uses, or a round trip loses the message.
        this.sMsg = _is.readString(0, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
    }

    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || !(ReportEvilRsp.class == _o.getClass())) return false;

        ReportEvilRsp o = (ReportEvilRsp) _o;

        if (!JceUtil.equals(sMsg, o.sMsg)) return false;

        return true;
    }

    public int hashCode() {
        // With one element Arrays.hashCode gives 31 + h, where h is the JceUtil hash of sMsg; for
        // h = 5 that is 36.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sMsg)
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
