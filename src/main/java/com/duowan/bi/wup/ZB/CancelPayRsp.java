/*
 * Carries one status string back from a cancel-payment call, written to and read from JCE tag 0.
 * Its only field is an immutable string, so the shallow clone already yields an independent copy.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 取消支付回复
 * <p/>
 * sMsg:状态
 */
public class CancelPayRsp extends JceStruct implements Cloneable {

    /**
     * Defaults to an empty string, so a new reply writes tag 0 even before a status is set.
     */
    public String sMsg = "";

    public CancelPayRsp() {
    }

    public CancelPayRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.CancelPayRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CancelPayRsp";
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
        _ds.display(this.sMsg, "sMsg");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CancelPayRsp.class != o.getClass()) {
            return false;
        }

        CancelPayRsp other = (CancelPayRsp) o;

        return JceUtil.equals(this.sMsg, other.sMsg);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }


    public void readFrom(JceInputStream _is) {
        // The tag is read with isRequire set to false, so a message without tag 0 does not fail at
        // this point.
        this.sMsg = _is.readString(0, false);
    }


    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
    }
}
