/*
 * Response payload carrying one int, iState, under JCE tag 0. writeTo always writes it, readFrom
 * reads it as optional, and equals and hashCode compare only that value.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignInStateRsp extends JceStruct implements Cloneable {
    public int iState;

    public SignInStateRsp() {
        iState = 0;
    }

    public String className() {
        return "ZB.SignInStateRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.SignInStateRsp";
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(iState, 0);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iState, "iState");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || SignInStateRsp.class != o.getClass())
            return false;
        SignInStateRsp t = (SignInStateRsp) o;
        return (JceUtil.equals(iState, t.iState));
    }

    /**
     * With one field the hash is 31 plus JceUtil's hash of iState; for example, if that hash is 1,
     * the result is 32.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(iState)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * An absent tag 0 leaves iState at its current value, which is 0 for a freshly constructed
     * response.
     */
    public void readFrom(JceInputStream _is) {
        iState = _is.read(iState, 0, false);
    }

    public SignInStateRsp(int iState) {
        this.iState = iState;
    }

}
